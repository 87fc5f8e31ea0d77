/*
 * Keeps players out of the space above configured nether worlds and lets staff set it up with the
 * nan command. Each player move above block Y 126 in a listed world calls punish, which kills the
 * player, teleports them to a configured point, or starts a repeating damage task. The paNether
 * list and the taskIDs map, shared by start, stop, damage and punish, hold one entry per player
 * under the damage punishment, so move events don't stack tasks. Block placement at that height is
 * cancelled unless the player has the build permission.
 */
package com.melnelio.nan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Content extends JavaPlugin implements CommandExecutor, Listener{

	@Override
	public void onEnable()
	{
		// Both the listener and the executor are this plugin instance, so every handler below
		// shares its config and fields.
		Bukkit.getPluginManager().registerEvents(this, this);
		this.getCommand("nan").setExecutor(this);
		System.out.println("NoAboveNether> Successfuly started!");
		// Writes the bundled default config only when no config file exists yet, keeping any
		// edited values.
		this.saveDefaultConfig();

	}

	@Override
	public void onDisable()
	{
		System.out.println("NoAboveNether> Successfuly disabled!");
		this.saveConfig();
	}

	/**
	 * Set by punish when the configured punishment matches none of kill, damage or teleport.
	 */
	static boolean invalidPunishment = false;
	/**
	 * Players who have a running damage task; punish checks it so a player gets at most one task.
	 */
	static ArrayList<Player> paNether = new ArrayList<Player>();
	/**
	 * Scheduler task ID per player, kept so stop can cancel exactly the task that start created.
	 */
	private HashMap<Player, Integer> taskIDs = new HashMap<Player, Integer>();

	public void start(Player p) { 
        // Schedule the repeating task
        BukkitScheduler scheduler = Bukkit.getScheduler();
        // Runs at once and then every 20 ticks; with damage 1.5 in the config each run takes 3
        // health, clamped at 0.
        this.taskIDs.put(p, scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
            	if (p.getHealth() > 0) {
            		// A zero-amount hit raises the usual damage event before health is lowered
            		// directly below.
            		p.damage(0.0);
                    p.setHealth(Math.max(0.0, p.getHealth() - (getConfig().getDouble("damage")*2)));
            	} else {
            		// Once health is 0 the task ends itself and the player leaves paNether, so a
            		// later punish can start a new task.
            		stop(p);
            	}
            }
        }, 0L, 20L)); 
    }

    public void stop(Player p) { 
    	if (paNether.contains(p)) {
    		paNether.remove(p);
    	}

    	// Removing the ID from the map as it is cancelled leaves no stale entry behind.
    	Bukkit.getScheduler().cancelTask(this.taskIDs.remove(p));
    }

	@Override
	public boolean onCommand(final CommandSender s, final Command cmd, String label, final String[] args)
	{
		List<String> netherList = this.getConfig().getStringList("nether-worlds");

		this.getConfig().set("nether-worlds", netherList);

		if (cmd.getName().equalsIgnoreCase("nan"))
		{
			// Only players need nan.config; the console skips this check.
			if (s instanceof Player) {
				if (!(s.hasPermission("nan.config"))) {
					s.sendMessage("§c§lNoAboveNether> §7You have no access to that command!");
					return true;
				}
			}
			if (args.length == 0)
			{
				s.sendMessage("§c§lNoAboveNether> §7Configuration:");
				s.sendMessage("  §8§l>> §cPunishment: §7"+this.getConfig().getString("punishment"));
				s.sendMessage("  §8§l>> §cDamage: §7"+this.getConfig().getDouble("damage"));
				s.sendMessage("  §8§l>> §cNethers:");
				
				for (String st: this.getConfig().getStringList("nether-worlds")) {
					s.sendMessage("    §8§l>> §7"+st);
				}
				return true;
			} 
			if (args.length == 1)
			{
				if (args[0].equalsIgnoreCase("help")) {
					s.sendMessage("§c§lNoAboveNether> §7Commands are next:");
					s.sendMessage("  §8§l>> §cnan punishment [kill/damage] §8§l> §7Punishing method");
					s.sendMessage("  §8§l>> §cnan damage [number] §8§l> §7Check [set] damage");
					s.sendMessage("  §8§l>> §cnan nether [worldName] §8§l> §7Define new nether");

					return true;
				} else if (args[0].equalsIgnoreCase("punishment")) {
					s.sendMessage("§c§lNoAboveNether> §7Current punishment is §c"+this.getConfig().getString("punishment"));
					s.sendMessage("§c§lNoAboveNether> §7To change it, type §cnan punishment [kill/damage]");
					return true;
				} else if (args[0].equalsIgnoreCase("nether")) {
					s.sendMessage("§c§lNoAboveNether> §7Nethers defined:");
					for (String st: this.getConfig().getStringList("nether-worlds")) {
						s.sendMessage("  §8§l>> §7"+st);
					}
					return true;
				} else if (args[0].equalsIgnoreCase("damage")) {
					s.sendMessage("§c§lNoAboveNether> §7Damage that player gets when above nether: §c"+this.getConfig().getDouble("damage"));		
				} else {
					s.sendMessage("§c§lNoAboveNether> §7Unknown command! Type §c/nan §7to see list of commands");
					// Returning false makes Bukkit show the command's usage text.
					return false;
				}
			} else if (args.length == 2)
			{
				if (args[0].equalsIgnoreCase("punishment")) {
					if (args[1].equalsIgnoreCase("kill")) {
						this.getConfig().set("punishment", "kill");
						saveConfig();
						s.sendMessage("§c§lNoAboveNether> §7Successfuly set §cpunishment §7method to §ckill");
						return true;
					} else if (args[1].equalsIgnoreCase("damage")) {
						this.getConfig().set("punishment", "damage");
						saveConfig();
						s.sendMessage("§c§lNoAboveNether> §7Successfuly set §cpunishment §7method to §cdamage");
					} else if (args[1].equalsIgnoreCase("teleport")) {
						this.getConfig().set("punishment", "teleport");
						saveConfig();
						
						String errorMsg = "§c§lNoAboveNether> §7Some stuff not set: ";
						s.sendMessage("§c§lNoAboveNether> §7Successfuly set §cpunishment §7method to §cteleport");
						// Each missing key adds a part ending in a comma to errorMsg, so the check
						// below is true only when something was missing.
						if (this.getConfig().getString("teleport.world") == null) {
							errorMsg = errorMsg+"§cworld§7, ";
						}
						// A coordinate counts as set whenever its key is there, 0 included.
						if (this.getConfig().getString("teleport.x") == null) {
							errorMsg = errorMsg+"§cworld's X§7, ";
						}
						if (this.getConfig().getString("teleport.y") == null) {
							errorMsg = errorMsg+"§cworld's Y§7, ";
						}
						if (this.getConfig().getString("teleport.z") == null) {
							errorMsg = errorMsg+"§cworld's Z§7, ";
						}						
						if (errorMsg.endsWith("§7, ")) {
							s.sendMessage(errorMsg);
						}
					}
				} else if (args[0].equalsIgnoreCase("nether")) {
					String newNether = args[1];
					// A world is accepted only if it is loaded on the server right now.
					if (Bukkit.getServer().getWorld(newNether) != null) {
						netherList.add(newNether);
						saveConfig();
						s.sendMessage("§c§lNoAboveNether> §7Successfuly registered world §c"+newNether+" §7as another nether!");
						return true;
					}  else {
						s.sendMessage("§c§lNoAboveNether> §7World §c§l"+newNether+" §7not found!");
					}
				} else if (args[0].equalsIgnoreCase("help")) {
					s.sendMessage("§c§lNoAboveNether> §7Commands are next:");
					s.sendMessage("  §8§l>> §cnan punishment [kill/damage] §8§l> §7Punishing method");
					s.sendMessage("  §8§l>> §cnan nether [worldName] §8§l> §7Define new nether");

					return true;
				} else if (args[0].equalsIgnoreCase("damage")) {
					String sDouble = args[1];
					// Caps input at three characters, so values such as 2.5, 10 or .5 pass this
					// step, while 10.5 does not.
					if (sDouble.length() <= 3) {
						// The lookahead needs at least one digit before a dot form is accepted, so
						// a lone dot is refused before parseDouble sees it.
						if (sDouble.matches("(?=.*[0-9])([0-9]*)\\.([0-9]*)") || sDouble.matches("[0-9]*")) {
							double iDouble = Double.parseDouble(sDouble);
							// For example 11 is refused here and 0.0 in the next check; 2.5 is
							// stored as the damage.
							if (iDouble <= 10) {
								if (iDouble != 0) {
									this.getConfig().set("damage", iDouble);
									saveConfig();
									s.sendMessage("§c§lNoAboveNether> §7Damage has been set to §c"+iDouble);	
								} else {
									s.sendMessage("§c§lNoAboveNether> §7Damage cannot be §c§l0§7!");
								}
							} else {
								s.sendMessage("§c§lNoAboveNether> §7Damage cannot be greater than §c§l10§7!");
							}
						}  else {
							s.sendMessage("§c§lNoAboveNether> §7Damage cannot be §c§l"+sDouble+"§7! Numbers only!");
						}
					} else {
						s.sendMessage("§c§lNoAboveNether> §7Damage cannot be §c§l"+sDouble);
					}
				} else {
					s.sendMessage("§c§lNoAboveNether> §7Unknown command! Type §c/nan §7to see list of commands");
					return false;
				}
			}
		}
		// Paths that fall out of the branches above, such as a one-word damage query or an invalid
		// damage value, return true; three or more arguments return false.
		return args.length < 3;
	}


	private void damage(Player p) {
		// Repeats the checks made by punish, so a task starts only for a survival player already
		// in paNether.
		if (paNether.contains(p) == false || p.getGameMode() != GameMode.SURVIVAL) {
			System.out.println("At damage void, but player isnt in it!");
			System.out.println("Player "+p.getName()+" not in it! Only: ");
			for (Player s : paNether) {
				System.out.println("  - "+s.getName());
			}
			return;
		}
		
		start(p);
	}

	public void punish(Player p) {
		// The config value is read again in each branch; any value other than the three names sets
		// invalidPunishment.
		if (this.getConfig().getString("punishment").equals("kill")) {
			p.setHealth(0);
		} else if (this.getConfig().getString("punishment").equals("damage")) {
			// Players outside survival mode and those already in paNether are skipped, so each
			// move event above the limit doesn't add another task.
			if (!paNether.contains(p) && p.getGameMode() == GameMode.SURVIVAL) {
				paNether.add(p);
				damage(p);
			} 
		} else if (this.getConfig().getString("punishment").equals("teleport")) {
			// All coordinates, yaw and pitch are read as whole numbers, so fractions in the config
			// are lost.
			p.teleport(new Location(Bukkit.getServer().getWorld(this.getConfig().getString("teleport.world")), this.getConfig().getInt("teleport.x"), this.getConfig().getInt("teleport.y"), this.getConfig().getInt("teleport.z"), this.getConfig().getInt("teleport.yaw"), this.getConfig().getInt("teleport.pitch")));
		} else {
			invalidPunishment = true;
		}
	}

	@EventHandler
	public void checkAboveNether(PlayerMoveEvent e)
	{
		Player p = e.getPlayer();
		int y = p.getLocation().getBlockY();

		// Uses the block Y of the player's feet, so a player at 127.4 has block Y 127 and counts
		// as above.
		if (y > 126) {
			if (!p.hasPermission("nan.override")) {		
				for (String str : this.getConfig().getStringList("nether-worlds")) {
					if (Bukkit.getServer().getWorld(str) != null) {
						// Each listed name that matches the player's world calls punish again, so
						// a name listed twice gives two calls.
						if (p.getWorld().equals(Bukkit.getServer().getWorld(str))) {
							punish(p);
						}
					}		
				}
			}
		}
	}

	@EventHandler
	public void checkBuildAboveNether(BlockPlaceEvent e) {
		Player p = e.getPlayer();
		int y = p.getLocation().getBlockY();

		// The height checked is the placing player's, not that of the placed block.
		if (y > 126) 
			if (!(p.hasPermission("nan.build"))) {
				for (String w: this.getConfig().getStringList("nether-worlds")) {
					// Names are compared as written, with no lookup of the world, so a listed
					// world that isn't loaded still matches by name.
					if (p.getWorld().getName().equals(w)) {
						e.setCancelled(true);
					}							
				}
			}
	}
}
