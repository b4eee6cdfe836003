// Stand-in for the server's console: loads and enables the plug-in that plugin.yml names, then
// reads one action a line from standard input (see README.md).
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.Yaml;

public final class ServerConsole {
	public static void main(String[] args) throws Exception {
		Map<String, Object> description = new Yaml().load(ServerConsole.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.configFile = new File(args.length > 0 ? args[0] : ".", "plugins/" + description.get("name") + "/config.yml");
		plugin.onEnable();
		Map<String, Sender> senders = new HashMap<>(Map.of("console", new Sender("console", null)));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			String line = in.nextLine().trim();
			String[] words = line.split("\\s+");
			Sender sender = senders.get(words[0]);
			String action = words.length > 1 ? words[1] : "";
			if (line.isEmpty()) {
				continue;
			} else if (words[0].equals("join") && words.length > 1) {
				senders.put(words[1], new OnlinePlayer(words[1], List.of(words).subList(2, words.length)));
			} else if (sender == null) {
				System.out.println("unknown player " + words[0]);
			} else if (action.startsWith("/")) {
				String name = action.substring(1);
				if (((Map<?, ?>) description.get("commands")).containsKey(name)) {
					// The typed word serves as both command name and label, and aliases are not
					// resolved, whereas Bukkit passes the registered command with the typed alias
					// as label.
					plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, 2, words.length));
				} else {
					System.out.println("unknown command " + action);
				}
			} else if (words.length == 3 && action.equals("holds") && sender instanceof OnlinePlayer player) {
				try {
					player.hand = Material.valueOf(words[2]);
				} catch (IllegalArgumentException e) {
					System.out.println("unknown material " + words[2]);
				}
			} else if (words.length == 3 && action.equals("hits") && sender instanceof Player player) {
				if (senders.get(words[2]) instanceof Player) {
					EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(player);
					Bukkit.getServer().getPluginManager().callEvent(event);
					System.out.println(event.isCancelled() ? "hit cancelled" : "hit allowed");
				} else {
					System.out.println("unknown player " + words[2]);
				}
			} else {
				System.out.println("unknown action " + line);
			}
		}
	}

	/** Prints what it is sent, without colour codes; null permissions: every one. */
	static class Sender implements CommandSender {
		private final String name;
		private final List<String> permissions;

		Sender(String name, List<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message.replaceAll("§.", ""));
		}

		public boolean hasPermission(String permission) {
			return permissions == null || permissions.contains(permission);
		}
	}

	static class OnlinePlayer extends Sender implements Player {
		private Material hand = Material.AIR;

		OnlinePlayer(String name, List<String> permissions) {
			super(name, permissions);
		}

		public ItemStack getItemInHand() {
			return new ItemStack(hand);
		}
	}
}
