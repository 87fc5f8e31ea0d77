// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private record Task(Runnable runnable, long first, long period) {}

	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private int lastId;
	private long currentTick;

	/**
	 * The plugin argument is ignored; Bukkit checks that it is non-null and enabled.
	 */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		tasks.put(++lastId, new Task(runnable, currentTick + Math.max(1, delay), period));
		return lastId;
	}

	public void cancelTask(int id) { tasks.remove(id); }

	// One server tick: runs the tasks that are due.
	public void tick() {
		currentTick++;
		for (int id : new ArrayList<>(tasks.keySet())) {
			Task task = tasks.get(id);
			if (task != null && currentTick >= task.first && (currentTick - task.first) % task.period == 0) {
				task.runnable.run();
			}
		}
	}
}
