// Stand-in for Bukkit's ConfigurationSection: nested maps read and written by dotted paths such as
// "hotkey.item"; a nested map is returned as a section.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<String, Object>) value).get(key);
        }
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : value;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = values;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) {
                section.put(keys[i], new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) section.get(keys[i]);
        }
        // A null value is stored under its key, so getKeys still lists it; Bukkit's set removes
        // the key instead.
        section.put(keys[keys.length - 1], value);
    }

    /** With deep, the full dotted path of every section and value below this one. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys(values, "", deep, keys);
        return keys;
    }

    private static void collectKeys(Map<?, ?> map, String prefix, boolean deep, Set<String> keys) {
        map.forEach((key, value) -> {
            keys.add(prefix + key);
            if (deep && value instanceof Map) {
                collectKeys((Map<?, ?>) value, prefix + key + ".", true, keys);
            }
        });
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean bool ? bool : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            // Every element becomes its String.valueOf, null and maps included; Bukkit keeps only
            // strings and primitive wrappers.
            values.forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }
}
