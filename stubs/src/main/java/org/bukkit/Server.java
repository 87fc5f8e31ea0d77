// Stand-in for a Minecraft server: it loads the plug-in that plugin.yml names and runs console lines.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private final JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine() && server.console(in.nextLine())) {
		}
		server.stop();
	}

	// Enables the plug-in, with its data in folder/plugins/NAME/.
	public Server(File folder) throws Exception {
		Bukkit.server = this;
		for (String name : List.of("world", "world_nether", "world_the_end")) {
			worlds.put(name, new World(name));
		}
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put((String) name, new Command((String) name));
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + description.get("name")), commands);
		plugin.onEnable();
	}

	public void stop() { plugin.onDisable(); }

	public World getWorld(String name) { return worlds.get(name); }

	/**
	 * The plugin argument is ignored; Bukkit ties each handler to its plug-in.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	/**
	 * Every handler whose parameter type fits runs, in registration order; Bukkit also orders
	 * handlers by EventPriority and honours ignoreCancelled.
	 */
	private void callEvent(Object event) throws Exception {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				handler.getKey().invoke(handler.getValue(), event);
			}
		}
	}

	// Runs one console line; false once it is "stop".
	public boolean console(String line) throws Exception {
		String[] words = line.trim().split(" +");
		switch (words[0]) {
		case "stop":
			return false;
		case "join":
			Set<String> permissions = new HashSet<>(List.of(words).subList(2, words.length));
			GameMode mode = permissions.remove("creative") ? GameMode.CREATIVE : GameMode.SURVIVAL;
			players.put(words[1], new Player(words[1], mode, permissions, new Location(worlds.get("world"), 0, 64, 0, 0, 0)));
			break;
		case "move":
			Player player = players.get(words[1]);
			player.teleport(new Location(worlds.get(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]), 0, 0));
			callEvent(new PlayerMoveEvent(player));
			break;
		case "place":
			BlockPlaceEvent place = new BlockPlaceEvent(players.get(words[1]));
			callEvent(place);
			System.out.println(place.isCancelled() ? "cancelled" : "placed");
			break;
		case "tick":
			for (int i = Integer.parseInt(words[1]); i > 0; i--) {
				scheduler.tick();
			}
			break;
		case "as":
			dispatch(players.get(words[1]), Arrays.copyOfRange(words, 2, words.length));
			break;
		case "list":
			players.values().forEach(p -> System.out.println(p.getName() + " " + p.getGameMode() + " health " + p.getHealth() + " at " + p.getLocation()));
			break;
		default:
			dispatch(new CommandSender(null), words);
		}
		return true;
	}

	private void dispatch(CommandSender sender, String[] words) {
		// A first word naming no command throws NullPointerException here, where a Bukkit server
		// reports an unknown command.
		commands.get(words[0].toLowerCase()).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
