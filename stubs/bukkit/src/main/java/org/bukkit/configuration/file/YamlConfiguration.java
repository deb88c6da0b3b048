// Stand-in for Bukkit's YamlConfiguration: loads a YAML file; a missing or unreadable one gives an
// empty configuration, the latter with an error printed.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    private YamlConfiguration(Map<String, Object> values) {
        super(values);
    }

    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) {
            return new YamlConfiguration();
        }
        try {
            Map<String, Object> values = new Yaml().load(Files.readString(file.toPath()));
            return values != null ? new YamlConfiguration(values) : new YamlConfiguration();
        } catch (IOException | RuntimeException e) {
            System.out.println("[SEVERE] Cannot load " + file + ": " + e.getMessage());
            return new YamlConfiguration();
        }
    }
}
