// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final String name;
	private final GameMode gameMode;
	private Location location;
	private double health = 20;

	public Player(String name, GameMode gameMode, Set<String> permissions, Location location) {
		super(permissions);
		this.name = name;
		this.gameMode = gameMode;
		this.location = location;
	}

	@Override
	public void sendMessage(String message) { super.sendMessage("[" + name + "] " + message); }

	public String getName() { return name; }

	public GameMode getGameMode() { return gameMode; }

	public double getHealth() { return health; }

	/**
	 * Only negative health is refused here; Bukkit's setHealth also throws
	 * IllegalArgumentException above the maximum health.
	 */
	public void setHealth(double health) {
		if (health < 0) {
			throw new IllegalArgumentException("Health below 0");
		}
		this.health = health;
	}

	public void damage(double amount) { setHealth(Math.max(0, health - amount)); }

	public Location getLocation() { return location; }

	public World getWorld() { return location.getWorld(); }

	public void teleport(Location location) { this.location = location; }
}
