// Stand-in for the server API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Values kept in a YAML file. */
public class FileConfiguration {
	private final File file;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(File file) {
		this.file = file;
		try {
			Map<String, Object> saved = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
			if (saved != null) {
				values.putAll(saved);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (values.getOrDefault(path, defaults.get(path)) instanceof List<?> entries) {
			// Each entry of any type becomes text through String.valueOf, so null gives "null";
			// Bukkit keeps only strings and primitive wrappers.
			entries.forEach(entry -> list.add(String.valueOf(entry)));
		}
		return list;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public Options options() {
		return new Options();
	}

	public void save() {
		if (copyDefaults) {
			defaults.forEach(values::putIfAbsent);
		}
		try {
			Files.createDirectories(file.toPath().getParent());
			Files.writeString(file.toPath(), new Yaml().dump(values));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public class Options {
		public void copyDefaults(boolean value) {
			copyDefaults = value;
		}
	}
}
