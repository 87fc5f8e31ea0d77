// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static Server server;

	public static Server getServer() { return server; }

	// The stand-in server is its own plugin manager.
	public static Server getPluginManager() { return server; }

	public static BukkitScheduler getScheduler() { return server.scheduler; }
}
