// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
	private File configFile;
	private Map<String, Command> commands;
	private YamlConfiguration config;

	// Called by the server before onEnable.
	public final void init(File dataFolder, Map<String, Command> commands) {
		this.configFile = new File(dataFolder, "config.yml");
		this.commands = commands;
	}

	public void onEnable() {}

	public void onDisable() {}

	public Command getCommand(String name) { return commands.get(name); }

	/**
	 * Unlike Bukkit, keys missing from the file get no defaults from the plug-in's bundled
	 * config.yml.
	 */
	public YamlConfiguration getConfig() {
		if (config == null) {
			config = new YamlConfiguration(configFile);
		}
		return config;
	}

	public void saveConfig() { getConfig().save(); }

	// Copies the plug-in's own config.yml, only when none is there yet.
	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
