/*
 * Runs the plug-in end to end. Each helper call starts ServerConsole in a child JVM that uses the
 * server folder. It feeds that JVM console lines on standard input. The tests then check the
 * printed replies and the config.yml written under the folder. Several runs in one test share the
 * folder, so lists saved by one enable are reloaded by the next.
 */
package karsten.pvpwhitelist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each run starts the server stand-in's console in a new server folder. */
class MainTest {
	/**
	 * The whole config text expected when both lists hold only the single quoted-space entry a
	 * bare enable writes.
	 */
	private static final String BLANK = "Whitelist: [' ']\nPWhitelist: [' ']\n";

	/**
	 * JUnit gives each test method one empty directory, so state carries between run calls of a
	 * test but never across tests.
	 */
	@TempDir
	Path folder;

	private String run(String... lines) throws Exception {
		// Starts the same java executable on the test class path, so ServerConsole and the
		// plugin.yml resource it reads are found.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "org.bukkit.plugin.java.ServerConsole", folder.toString()).start();
		server.getOutputStream().write(String.join("\n", lines).getBytes());
		// Closing standard input ends the console's read loop, so the child exits and readAllBytes
		// on the next line can return.
		server.getOutputStream().close();
		return new String(server.getInputStream().readAllBytes());
	}

	private String config() throws Exception {
		return Files.readString(folder.resolve("plugins/PvPWhitelist/config.yml"));
	}

	@Test
	void enableSavesBothListsAndARestartKeepsThemWithOneBlankEntry() throws Exception {
		run();
		assertEquals(BLANK, config());
		run("join S pw.add", "S /pw add");
		run();
		// Worked case: the empty run writes BLANK, the add stores AIR because a player holds AIR
		// until told otherwise, and the last enable must not add a second ' ' entry, leaving [' ',
		// AIR].
		assertEquals("Whitelist: [' ', AIR]\nPWhitelist: [' ']\n", config());
	}

	@Test
	void helpShowsTheNameTyped() throws Exception {
		String out = run("join S", "S /pvpw", "S /pvpwhitelist help");
		// Help lines are checked with both prefixes, so each must show the label that was typed.
		assertTrue(out.contains("] /pvpw add - Adds") && out.contains("] /pvpwhitelist list - Shows"), out);
	}

	@Test
	void listShowsTheHeaderAndMaterials() throws Exception {
		String out = run("join S pw.add pw.list", "S /pw add", "S /pw list");
		// endsWith proves the header and AIR are the last lines printed.
		assertTrue(out.endsWith("[S] ------PvPWhitelist------\n[S] AIR\n"), out);
	}

	@Test
	void playerlistShowsTheHeaderAndPlayers() throws Exception {
		// The command word addPlayer is typed in mixed case while the permission granted is
		// lowercase pw.addplayer.
		String out = run("join S pw.addplayer pw.list", "S /pw addPlayer A", "S /pw playerlist");
		assertTrue(out.endsWith("[S] ------PlayerWhitelist------\n[S] A\n"), out);
	}

	@Test
	void addStoresTheMaterialInHand() throws Exception {
		assertTrue(run("join S pw.add", "S holds BOW", "S /pw add").contains("BOW was succesfully added"));
		assertTrue(config().contains(" BOW]"));
	}

	@Test
	void removeDeletesTheMaterialInHand() throws Exception {
		assertTrue(run("join S pw.add pw.remove", "S /pw add", "S /pw remove").contains("AIR was succesfully removed"));
		assertEquals(BLANK, config());
	}

	@Test
	void addPlayerStoresTheNameAsTyped() throws Exception {
		assertTrue(run("join S pw.addplayer", "S /pw addPlayer alex").contains("player alex can now pvp"));
		assertTrue(config().contains(" alex]"));
	}

	@Test
	void removePlayerDeletesTheName() throws Exception {
		String out = run("join S pw.addplayer pw.removeplayer", "S /pw addPlayer A", "S /pw removePlayer A");
		assertTrue(out.contains("player A is removed"), out);
		assertEquals(BLANK, config());
	}

	@Test
	void filterCancelsUnlistedMaterialsAndAllowsListedOnes() throws Exception {
		String out = run("join S pw.add", "join A", "S hits A", "S /pw add", "S hits A");
		// String.matches must cover the whole output and its dot does not cross a newline, so
		// exactly one line, the add reply, may sit between the two hit results.
		assertTrue(out.matches("hit cancelled\n.*\nhit allowed\n"), out);
	}

	@Test
	void filterAllowsListedPlayersAdminsAndBypass() throws Exception {
		String out = run("join S pw.admin", "join A", "join B pw.bypass", "S /pw addPlayer A",
				"A hits S", "S hits A", "B hits A");
		// A is allowed through the player list, S through pw.admin and B through pw.bypass, while
		// everyone still holds unlisted AIR.
		assertTrue(out.endsWith("\nhit allowed\nhit allowed\nhit allowed\n"), out);
	}

	@Test
	void sendersWithoutPermissionAreRefused() throws Exception {
		// The expected text is the entire output, so A's two list commands, sent with no
		// permissions, must print nothing.
		assertEquals("[S] You don't have permission to do this.\n[S] Permissions to use this: pw.add or pw.admin\n",
				run("join S pw.list", "join A", "S /pw add", "A /pw list", "A /pw playerlist"));
	}

	@Test
	void consoleExtraOrMissingWordsAndUnlistedEntriesAreReported() throws Exception {
		// In order: the console refusal, the extra word after add, the missing player name, then
		// removing AIR and A, neither of which was listed.
		assertEquals("[console] Sorry console, you can't do this!\n[S] Usage: /pw add\n[S] Usage: /pw addPlayer <Player>\n"
				+ "[S] The pvpwhitelist does not contain this material.\n[S] The pvpwhitelist does not contain this player.\n",
				run("join S pw.admin", "console /pw add", "S /pw add x", "S /pw addPlayer", "S /pw remove", "S /pw removePlayer A"));
	}

	@Test
	void anEntryAddedTwiceIsGoneAfterOneRemove() throws Exception {
		String out = run("join S pw.admin", "join A", "S /pw add", "S /pw add", "S /pw remove",
				"S /pw addPlayer A", "S /pw addPlayer A", "S /pw removePlayer A", "A hits S");
		// Adding twice and removing once leaves no entry, so A, unlisted and holding AIR, is
		// refused.
		assertTrue(out.endsWith("\nhit cancelled\n"), out);
		assertEquals(BLANK, config());
	}
}
