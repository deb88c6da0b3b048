/*
 * Loads and saves night vision states keyed by player UUID. loadPlayerStates builds a fresh map
 * from the file on each call. savePlayerStates writes a new file from the given map alone, so any
 * player missing from that map is dropped from the file.
 */
package com.brinorio.nightvision.managers;

import com.brinorio.nightvision.NightVisionHotkey;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps each player's night vision state in playerdata.yml in the data folder, one
 * "uuid: true/false" line per player.
 */
public class PlayerDataManager {
    
    private final NightVisionHotkey plugin;
    private final File dataFile;
    
    public PlayerDataManager(NightVisionHotkey plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "playerdata.yml");
    }
    
    public Map<UUID, Boolean> loadPlayerStates() {
        Map<UUID, Boolean> states = new HashMap<>();
        YamlConfiguration data = YamlConfiguration.loadConfiguration(dataFile);
        for (String key : data.getKeys(false)) {
            try {
                // A value that is not a boolean reads as false, and a key that fails UUID parsing
                // is logged and skipped.
                states.put(UUID.fromString(key), data.getBoolean(key, false));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid UUID in playerdata.yml: " + key);
            }
        }
        return states;
    }
    
    public void savePlayerStates(Map<UUID, Boolean> states) {
        YamlConfiguration data = new YamlConfiguration();
        states.forEach((playerId, enabled) -> data.set(playerId.toString(), enabled));
        try {
            data.save(dataFile);
        } catch (IOException e) {
            // A failed save is only logged, not thrown, so callers cannot tell that it happened.
            plugin.getLogger().severe("Could not save player states: " + e.getMessage());
        }
    }
}
