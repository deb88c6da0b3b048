/*
 * Tracks, per player UUID, whether the class_1294.field_5925 effect should be on, applies or
 * removes it with sound, particle and message feedback, and can persist the on/off map to a JSON
 * file in the game directory. toggleNightVision is the main path: it checks the world and the
 * cooldown, records the new state, then hands off to enableNightVision or disableNightVision.
 * checkBrightness is a second path that switches the effect off when the light level at the
 * player's position exceeds a configured threshold. Both maps are plain HashMaps shared by these
 * methods. The config is read through NightVisionHotkeyMod.getConfig() at call time, so it must
 * exist before the constructor runs.
 */
package com.brinorio.nightvision.manager;

import com.brinorio.nightvision.NightVisionHotkeyMod;
import com.brinorio.nightvision.config.ModConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

public class NightVisionManager {
    /**
     * Desired on/off per player, and the map that gets written to disk. A missing entry reads as
     * off; it records intent, not whether the effect is actually active.
     */
    private final Map<UUID, Boolean> playerStates = new HashMap<>();
    /**
     * Wall-clock milliseconds of each player's last accepted toggle. Only toggles that pass both
     * checks update it, so rejected presses never extend the wait.
     */
    private final Map<UUID, Long> lastToggleTimes = new HashMap<>();
    /**
     * Resolved against the game directory in both loadStates and saveStates, so the two always use
     * the same path.
     */
    private static final String STATES_FILE = "nightvision-states.json";
    
    public NightVisionManager() {
        // Loading happens once, here, and only if config.persistent is true at construction time.
        loadStates();
    }
    
    /**
     * Enable or disable night vision for a player
     */
    public void toggleNightVision(class_3222 player, boolean enable) {
        UUID playerId = player.method_5667();
        ModConfig config = NightVisionHotkeyMod.getConfig();
        
        // Check if world is allowed
        String worldName = player.method_51469().method_27983().method_29177().method_12832();
        // A refused world returns before the cooldown check and the timestamp update, so a refusal
        // here never starts a cooldown.
        if (!config.isWorldAllowed(worldName)) {
            sendMessage(player, config.messageWorldDisabled);
            return;
        }
        
        // Check cooldown
        long currentTime = System.currentTimeMillis();
        Long lastToggle = lastToggleTimes.get(playerId);
        // For example, with cooldown 3000 and a last toggle at 10000, a press at 12500 gives 2500
        // < 3000 and is rejected, while a press at 13000 passes.
        if (lastToggle != null && (currentTime - lastToggle) < config.cooldown) {
            sendMessage(player, config.messageCooldown);
            return;
        }
        
        // Update timestamp
        lastToggleTimes.put(playerId, currentTime);
        
        // Update state
        playerStates.put(playerId, enable);
        
        // The requested value is applied as given, not inverted. Asking for the current state
        // again reapplies the effect and feedback and still uses up the cooldown.
        if (enable) {
            enableNightVision(player);
        } else {
            disableNightVision(player);
        }
        
        // Save state if persistent mode is enabled
        if (config.persistent) {
            // saveStates checks persistent again itself. Each accepted toggle rewrites the whole
            // file.
            saveStates();
        }
    }
    
    private void enableNightVision(class_3222 player) {
        ModConfig config = NightVisionHotkeyMod.getConfig();
        
        class_1293 nightVision = new class_1293(
            class_1294.field_5925,
            999999,  // Duration (very long = effectively permanent)
            0,       // Amplifier (0 = level 1)
            false,   // Ambient
            false,   // Show particles
            true     // Show icon
        );
        player.method_6092(nightVision);
        
        class_3218 world = player.method_51469();
        
        // Play sound if enabled
        if (config.playSounds) {
            world.method_43128(
                null,
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                class_3417.field_14703,
                player.method_5634(),
                config.soundVolume,
                config.soundPitch
            );
        }
        
        // Particle effect
        double x = player.method_23317();
        double y = player.method_23318() + 1.0;
        double z = player.method_23321();
        // Particles are centred 1.0 above the player's base y coordinate.
        world.method_14166(player, class_2398.field_11207, true, false, x, y, z, 20, 0.3, 0.5, 0.3, 0.05);
        
        // Actionbar message
        if (config.actionbarEnabled) {
            player.method_7353(class_2561.method_43470(formatMessage(config.actionbarOnEnable)), true);
        }
        
        // Chat message
        sendMessage(player, config.messageEnabled);
        
        if (config.debug) {
            NightVisionHotkeyMod.LOGGER.info("Night vision enabled for: " + player.method_5477().getString());
        }
    }
    
    /**
     * Mirrors enableNightVision but removes the effect, plays class_3417.field_19344, and spawns a
     * different particle with a smaller count (15 vs 20) and a smaller final argument.
     */
    private void disableNightVision(class_3222 player) {
        ModConfig config = NightVisionHotkeyMod.getConfig();
        
        player.method_6016(class_1294.field_5925);
        
        class_3218 world = player.method_51469();
        
        // Play sound if enabled
        if (config.playSounds) {
            world.method_43128(
                null,
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                class_3417.field_19344,
                player.method_5634(),
                config.soundVolume,
                config.soundPitch
            );
        }
        
        // Particle effect
        double x = player.method_23317();
        double y = player.method_23318() + 1.0;
        double z = player.method_23321();
        world.method_14166(player, class_2398.field_11251, true, false, x, y, z, 15, 0.3, 0.5, 0.3, 0.02);
        
        // Actionbar message
        if (config.actionbarEnabled) {
            player.method_7353(class_2561.method_43470(formatMessage(config.actionbarOnDisable)), true);
        }
        
        // Chat message
        sendMessage(player, config.messageDisabled);
        
        if (config.debug) {
            NightVisionHotkeyMod.LOGGER.info("Night vision disabled for: " + player.method_5477().getString());
        }
    }
    
    /**
     * Send a chat message to player
     */
    private void sendMessage(class_3222 player, String message) {
        ModConfig config = NightVisionHotkeyMod.getConfig();
        // Both the prefix and the message pass through formatMessage, so & codes work in either.
        // Both must be non-null, because String.replace is called on them.
        String prefix = formatMessage(config.messagePrefix);
        String formattedMessage = prefix + formatMessage(message);
        player.method_7353(class_2561.method_43470(formattedMessage), false);
    }
    
    /**
     * Format message with color codes
     * Supports both & and § color codes
     */
    private String formatMessage(String message) {
        // Convert & to §
        return message.replace("&", "\u00a7");
    }
    
    /**
     * Check if night vision is enabled for a player
     */
    public boolean isNightVisionEnabled(UUID playerId) {
        // Players never seen, or removed with removePlayer, report false.
        return playerStates.getOrDefault(playerId, false);
    }
    
    /**
     * Set night vision state directly
     */
    public void setNightVisionState(UUID playerId, boolean enabled) {
        // Only updates the map. It applies no effect, sets no cooldown timestamp and does not
        // save.
        playerStates.put(playerId, enabled);
    }
    
    /**
     * Remove player from manager
     */
    public void removePlayer(UUID playerId) {
        // Clearing both maps also resets the cooldown. With persistence on, the next saveStates
        // rewrites the file from this map, so the player's entry drops off disk too.
        playerStates.remove(playerId);
        lastToggleTimes.remove(playerId);
    }
    
    /**
     * Load player states from file
     */
    private void loadStates() {
        ModConfig config = NightVisionHotkeyMod.getConfig();
        if (!config.persistent) {
            return;
        }
        
        File statesFile = FabricLoader.getInstance().getGameDir().resolve(STATES_FILE).toFile();
        if (!statesFile.exists()) {
            return;
        }
        
        try (FileReader reader = new FileReader(statesFile)) {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Boolean>>(){}.getType();
            // The file is a JSON object whose keys are UUID strings, the same shape saveStates
            // writes.
            Map<String, Boolean> loadedStates = gson.fromJson(reader, type);
            
            if (loadedStates != null) {
                loadedStates.forEach((uuidStr, state) -> {
                    try {
                        // Each key is parsed on its own, so one bad key is skipped with a warning
                        // and the others still load.
                        UUID uuid = UUID.fromString(uuidStr);
                        playerStates.put(uuid, state);
                    } catch (Exception e) {
                        NightVisionHotkeyMod.LOGGER.warn("Invalid UUID in states file: " + uuidStr);
                    }
                });
            }
            
            NightVisionHotkeyMod.LOGGER.info("Loaded " + playerStates.size() + " player states");
        } catch (Exception e) {
            // Read and parse failures are logged and swallowed. Entries are copied only after
            // fromJson returns, so a malformed file leaves the map empty.
            NightVisionHotkeyMod.LOGGER.error("Failed to load player states", e);
        }
    }
    
    /**
     * Save player states to file
     */
    public void saveStates() {
        ModConfig config = NightVisionHotkeyMod.getConfig();
        if (!config.persistent) {
            return;
        }
        
        File statesFile = FabricLoader.getInstance().getGameDir().resolve(STATES_FILE).toFile();
        
        // Ensure parent directory exists
        File parentDir = statesFile.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            if (parentDir.mkdirs()) {
                NightVisionHotkeyMod.LOGGER.info("Created states directory: " + parentDir.getAbsolutePath());
            } else {
                NightVisionHotkeyMod.LOGGER.error("Failed to create states directory: " + parentDir.getAbsolutePath());
                // Gives up without writing if the directory cannot be created. The in-memory map
                // is unchanged.
                return;
            }
        }
        
        // FileWriter truncates the existing file, so the current map fully replaces what was on
        // disk.
        try (FileWriter writer = new FileWriter(statesFile)) {
            Gson gson = new Gson();
            // UUID keys are converted to strings so Gson writes the Map<String, Boolean> shape
            // that loadStates reads back.
            Map<String, Boolean> statesToSave = new HashMap<>();
            
            playerStates.forEach((uuid, state) -> {
                statesToSave.put(uuid.toString(), state);
            });
            
            gson.toJson(statesToSave, writer);
            NightVisionHotkeyMod.LOGGER.info("Saved " + statesToSave.size() + " player states to: " + statesFile.getAbsolutePath());
        } catch (Exception e) {
            NightVisionHotkeyMod.LOGGER.error("Failed to save player states", e);
        }
    }
    
    /**
     * Save all states
     */
    public void saveAllStates() {
        // Delegates entirely, so it is also a no-op when persistence is off.
        saveStates();
    }
    
    /**
     * Check brightness for a player and disable night vision if too bright
     */
    public void checkBrightness(class_3222 player) {
        ModConfig config = NightVisionHotkeyMod.getConfig();
        
        if (!config.autoDisableInBrightAreas) {
            return;
        }
        
        UUID playerId = player.method_5667();
        // Relies on the recorded state, not on whether the effect is present, so an effect granted
        // some other way is never checked here.
        if (!isNightVisionEnabled(playerId)) {
            return; // Night vision not enabled, nothing to check
        }
        
        // Check light level at player position
        class_3218 world = player.method_51469();
        int lightLevel = world.method_22339(player.method_24515());
        
        // The comparison is strict. With a threshold of 10, light level 11 disables the effect and
        // level 10 leaves it on.
        if (lightLevel > config.brightnessThreshold) {
            // Too bright, disable night vision
            player.method_6016(class_1294.field_5925);
            // lastToggleTimes is not touched, so the auto-disable does not start a cooldown. The
            // world check is skipped here as well.
            playerStates.put(playerId, false);
            
            // Play sound if enabled
            if (config.playSounds) {
                world.method_43128(
                    null,
                    player.method_23317(),
                    player.method_23318(),
                    player.method_23321(),
                    class_3417.field_19344,
                    player.method_5634(),
                    config.soundVolume,
                    config.soundPitch
                );
            }
            
            // Send actionbar message
            if (config.actionbarEnabled) {
                player.method_7353(class_2561.method_43470(formatMessage(config.actionbarAutoDisabled)), true);
            }
            
            // Send chat message
            sendMessage(player, "&eNight Vision auto-disabled (too bright: light level " + lightLevel + ")");
            
            if (config.debug) {
                NightVisionHotkeyMod.LOGGER.info("Night vision auto-disabled for " + player.method_5477().getString() + " (light level: " + lightLevel + ")");
            }
            
            // Save state immediately
            if (config.persistent) {
                saveStates();
            }
        }
    }
}
