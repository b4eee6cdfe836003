/*
 * Bukkit plugin that cancels damage a player deals to any entity unless the attacker's name is on
 * the config list "PWhitelist", the attacker holds pw.admin or pw.bypass, or the material in the
 * attacker's hand is on the config list "Whitelist". The command handler edits and prints these
 * two lists, and each change writes the whole list back and saves config.yml at once. The damage
 * handler re-reads both lists from the config on every hit, so list edits take effect without a
 * reload. onEnable seeds both lists with a one-space entry, which the list commands print as a
 * header.
 */
package karsten.pvpwhitelist;

import java.util.Collections;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as both the plugin and its own event listener, so the config that commands write is the
 * same one the damage handler reads.
 */
public class Main extends JavaPlugin implements Listener {

	@Override
	public void onEnable() {
		// Registers this object so hitEvent receives damage events.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		
		// When the key is already in config.yml, its saved value outranks this default and is left
		// as saved. So copyDefaults writes the list with its " " entry only when the key is
		// absent.
		List<String> stringList = getConfig().getStringList("Whitelist");
		stringList.add(" ");
		getConfig().addDefault("Whitelist", stringList);
		List<String> stringListp = getConfig().getStringList("PWhitelist");
		stringListp.add(" ");
		getConfig().addDefault("PWhitelist", stringListp);
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("pvpwhitelist") || cmd.getName().equalsIgnoreCase("pvpw") || cmd.getName().equalsIgnoreCase("pw")) {
			// Help is printed for no arguments or for "help", and execution then continues into
			// the checks below.
			if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
				sender.sendMessage(ChatColor.GREEN + "-----------------PvPWhitelist-----------------");
				sender.sendMessage(ChatColor.GOLD + "/" + cmd.getName() + " help " + ChatColor.GRAY + "- Shows help page");
				sender.sendMessage(ChatColor.GOLD + "/" + cmd.getName() + " add " + ChatColor.GRAY + "- Adds the material in your hand to the whitelist");
				sender.sendMessage(ChatColor.GOLD + "/" + cmd.getName() + " remove " + ChatColor.GRAY + "- Removes the material in your hand from the whitelist");
				sender.sendMessage(ChatColor.GOLD + "/" + cmd.getName() + " list " + ChatColor.GRAY + "- Shows the whole list of materials");
				sender.sendMessage(ChatColor.GOLD + "/" + cmd.getName() + " addPlayer <player>" + ChatColor.GRAY + "- Add a player to the whitelist");
				sender.sendMessage(ChatColor.GOLD + "/" + cmd.getName() + " removePlayer <player> " + ChatColor.GRAY + "- Remove a player from the whitelist");
				sender.sendMessage(ChatColor.GOLD + "/" + cmd.getName() + " playerlist " + ChatColor.GRAY + "- Shows the whole list of whitelisted players");
				sender.sendMessage(ChatColor.GREEN + "-----------------PvPWhitelist-----------------");
			}
			// Returning here keeps the args[0] lookups after it from failing on an empty array.
			if (args.length == 0) {
				return true;
			}

			// the blank entry added on enable is shown as the list header
			if (args[0].equalsIgnoreCase("list") && (sender.hasPermission("pw.list") || sender.hasPermission("pw.admin"))) {
				List<String> Whitelist = getConfig().getStringList("Whitelist");
				for (String w : Whitelist) {
					// replaceAll swaps every space in an entry, not just a lone one. " " becomes
					// the bold yellow header, while "DIAMOND_SWORD" prints unchanged because enum
					// names use underscores.
					sender.sendMessage(w.replaceAll(" ", ChatColor.YELLOW + "§l------PvPWhitelist------"));
				}
			}
			
			if (args[0].equalsIgnoreCase("playerlist") && (sender.hasPermission("pw.list") || sender.hasPermission("pw.admin"))) {
				List<String> PWhitelist = getConfig().getStringList("PWhitelist");
				for (String w : PWhitelist) {
					sender.sendMessage(w.replaceAll(" ", ChatColor.YELLOW + "§l------PlayerWhitelist------"));
				}
			}

			// There is no duplicate check. Adding the same material twice stores it twice.
			if (args[0].equalsIgnoreCase("add")) {
				if (args.length == 1) {
					if (sender.hasPermission("pw.add") || sender.hasPermission("pw.admin")) {
						if (sender instanceof Player) {
							Player p = (Player) sender;
							// The hand item's Material enum name is the string stored, and
							// hitEvent compares against that same form.
							Material mat = p.getItemInHand().getType();
							List<String> stringList = getConfig().getStringList("Whitelist");
							stringList.add(mat.toString());
							getConfig().set("Whitelist", stringList);
							saveConfig();
							sender.sendMessage(ChatColor.GREEN + "Material " + mat.toString() + " was succesfully added to the pvpWhitelist.");
						} else {
							sender.sendMessage(ChatColor.RED + "Sorry console, you can't do this!");
						}
					} else {
						sender.sendMessage(ChatColor.DARK_RED + "You don't have permission to do this.");
						sender.sendMessage(ChatColor.GREEN + "Permissions to use this: pw.add or pw.admin");
					}
				} else {
					sender.sendMessage(ChatColor.DARK_RED + "Usage: /pw add");
				}
			}
		}
		
		if (args[0].equalsIgnoreCase("remove")) {
			if (args.length == 1) {
				if (sender.hasPermission("pw.remove") || sender.hasPermission("pw.admin")) {
					if (sender instanceof Player) {
						Player p = (Player) sender;
						Material mat = p.getItemInHand().getType();
						// The membership test runs first so that a missing material gets its own
						// message instead of a silent save.
						if (getConfig().getStringList("Whitelist").contains(mat.toString())) {
							List<String> stringList = getConfig().getStringList("Whitelist");
							// removeAll with a singleton drops every copy. If add stored "STICK"
							// twice, one remove clears both.
							stringList.removeAll(Collections.singleton(mat.toString()));
							getConfig().set("Whitelist", stringList);
							saveConfig();
							sender.sendMessage(ChatColor.GREEN + "Material " + mat.toString() + " was succesfully removed from the pvpWhitelist.");
						} else {
							sender.sendMessage(ChatColor.DARK_RED + "The pvpwhitelist does not contain this material.");
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Sorry console, you can't do this!");
					}
				} else {
					sender.sendMessage(ChatColor.DARK_RED + "You don't have permission to do this.");
					sender.sendMessage(ChatColor.GREEN + "Permissions to use this: pw.remove or pw.admin");
				}
			} else {
				sender.sendMessage(ChatColor.DARK_RED + "Usage: /pw remove");
			}
		}
		
		if (args[0].equalsIgnoreCase("addPlayer")) {
			if (args.length == 2) {
				if (sender.hasPermission("pw.addplayer") || sender.hasPermission("pw.admin")) {
					if (sender instanceof Player) {
						List<String> stringList = getConfig().getStringList("PWhitelist");
						// The name is stored exactly as typed. hitEvent matches it
						// case-sensitively against getName(), so "steve" does not exempt a player
						// named "Steve".
						stringList.add(args[1]);
						getConfig().set("PWhitelist", stringList);
						saveConfig();
						sender.sendMessage(ChatColor.GREEN + "The player " + args[1] + " can now pvp with any weapon.");
					} else {
						sender.sendMessage(ChatColor.RED + "Sorry console, you can't do this!");
					}
				} else {
					sender.sendMessage(ChatColor.DARK_RED + "You don't have permission to do this.");
					sender.sendMessage(ChatColor.GREEN + "Permissions to use this: pw.addplayer or pw.admin");
				}
			} else {
				sender.sendMessage(ChatColor.DARK_RED + "Usage: /pw addPlayer <Player>");
			}
		}
		
		if (args[0].equalsIgnoreCase("removePlayer")) {
			if (args.length == 2) {
				if (sender.hasPermission("pw.removeplayer") || sender.hasPermission("pw.admin")) {
					// Unlike addPlayer, this branch has no Player check, so the console can also
					// remove names.
					if (getConfig().getStringList("PWhitelist").contains(args[1])) {
						List<String> stringList = getConfig().getStringList("PWhitelist");
						// Matching is exact, so the argument must use the same case as the stored
						// entry. All copies are removed.
						stringList.removeAll(Collections.singleton(args[1]));
						getConfig().set("PWhitelist", stringList);
						saveConfig();
						sender.sendMessage(ChatColor.GREEN + "The player " + args[1] + " is removed from the player pvp whitelist.");
					} else {
						sender.sendMessage(ChatColor.DARK_RED + "The pvpwhitelist does not contain this player.");
					}
				} else {
					sender.sendMessage(ChatColor.DARK_RED + "You don't have permission to do this.");
					sender.sendMessage(ChatColor.GREEN + "Permissions to use this: pw.removeplayer or pw.admin");
				}
			} else {
				sender.sendMessage(ChatColor.DARK_RED + "Usage: /pw removeplayer <player>");
			}
		}
		// Always returning true means Bukkit never prints the plugin.yml usage text, even for
		// unknown subcommands.
		return true;
	}


	@EventHandler
	public void hitEvent(EntityDamageByEntityEvent e){
		// Only direct player damage is filtered. Damage from mobs or other non-Player damagers
		// passes unchecked.
		if(e.getDamager() instanceof Player){
			Player p = (Player) e.getDamager();
			// Players named on the list skip the permission and material checks entirely.
			if(getConfig().getStringList("PWhitelist").contains(p.getName())) return;
			if(!p.hasPermission("pw.admin") && !p.hasPermission("pw.bypass") && p.getItemInHand().getType()!= null){
				Material mat = p.getItemInHand().getType();
				// The hit is cancelled when the held type's name is missing from the list. With
				// Whitelist [" ", "DIAMOND_SWORD"], a hit with DIAMOND_SWORD goes through, while
				// one with STICK is cancelled.
				if(!getConfig().getStringList("Whitelist").contains(mat.toString()))
				  e.setCancelled(true);

			}
		}	
	}

}
