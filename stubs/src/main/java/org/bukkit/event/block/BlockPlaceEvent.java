// Stand-in for the Bukkit API.
package org.bukkit.event.block;

import org.bukkit.entity.Player;

/**
 * Holds only the player; Bukkit's event also holds the block.
 */
public class BlockPlaceEvent {
	private final Player player;
	private boolean cancelled;

	public BlockPlaceEvent(Player player) { this.player = player; }

	public Player getPlayer() { return player; }

	public boolean isCancelled() { return cancelled; }

	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
