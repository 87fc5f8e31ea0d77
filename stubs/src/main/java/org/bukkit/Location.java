// Stand-in for the Bukkit API.
package org.bukkit;

public record Location(World getWorld, double x, double y, double z, float yaw, float pitch) {
	public int getBlockY() { return (int) Math.floor(y); }

	/**
	 * Plain words here; Bukkit's Location prints a Location{world=...} form.
	 */
	@Override
	public String toString() { return getWorld.getName() + " " + x + " " + y + " " + z + " yaw " + yaw + " pitch " + pitch; }
}
