// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

// A YAML file's settings; a dot in a path steps into a section.
public class YamlConfiguration {
	private final File file;
	private final Map<String, Object> root;

	public YamlConfiguration(File file) {
		this.file = file;
		try {
			root = Objects.requireNonNullElse(file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null, new LinkedHashMap<>());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map<?, ?> section ? section.get(key) : null;
		}
		return value;
	}

	// Top-level keys only. Keeps the very object it is given, so later changes to it are saved too.
	public void set(String path, Object value) { root.put(path, value); }

	public String getString(String path) { return Objects.toString(get(path), null); }

	public int getInt(String path) { return get(path) instanceof Number number ? number.intValue() : 0; }

	public double getDouble(String path) { return get(path) instanceof Number number ? number.doubleValue() : 0; }

	public List<String> getStringList(String path) {
		return new ArrayList<>(get(path) instanceof List<?> values ? values.stream().map(String::valueOf).toList() : List.of());
	}

	public void save() {
		try {
			Files.writeString(file.toPath(), new Yaml().dump(root));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
