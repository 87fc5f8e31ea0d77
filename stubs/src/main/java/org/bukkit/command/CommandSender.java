// Stand-in for the Bukkit API.
package org.bukkit.command;

import java.util.Set;

public class CommandSender {
	private final Set<String> permissions; // null for the console, which has every permission

	public CommandSender(Set<String> permissions) { this.permissions = permissions; }

	public boolean hasPermission(String permission) { return permissions == null || permissions.contains(permission); }

	public void sendMessage(String message) { System.out.println(message); }
}
