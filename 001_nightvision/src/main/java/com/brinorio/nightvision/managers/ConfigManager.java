/*
 * Wraps the plugin's config.yml. It loads the file, upgrades files older than version 2 while
 * keeping user values, and offers one typed getter per setting. Each getter reads the live
 * FileConfiguration on every call with a built-in default, so new values apply right after
 * reloadConfig. Material, particle and sound settings are parsed by upper-casing the text, and
 * fall back to a fixed constant when the name is unknown.
 */
package com.brinorio.nightvision.managers;

import com.brinorio.nightvision.NightVisionHotkey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {
    
    private final NightVisionHotkey plugin;
    private FileConfiguration config;
    /**
     * Files whose config-version is lower than this are rewritten from the bundled default; higher
     * versions only log a warning.
     */
    private static final int CURRENT_CONFIG_VERSION = 2;
    
    public ConfigManager(NightVisionHotkey plugin) {
        this.plugin = plugin;
        loadConfig();
    }
    
    /**
     * saveDefaultConfig writes the bundled file only when none exists. reloadConfig then rereads
     * from disk so the cached field holds the current FileConfiguration before the version check.
     */
    public void loadConfig() {
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        config = plugin.getConfig();
        
        checkAndUpdateConfig();
    }
    
    private void checkAndUpdateConfig() {
        // A file with no config-version key counts as version 1.
        int configVersion = config.getInt("config-version", 1);
        
        // Older than 2 = needs update; an empty or unreadable file has no keys and is left as it is
        if (configVersion < CURRENT_CONFIG_VERSION && !config.getKeys(false).isEmpty()) {
            plugin.getLogger().warning("Config is outdated (v" + configVersion + " → v" + CURRENT_CONFIG_VERSION + ")");
            plugin.getLogger().warning("Updating config while preserving your settings...");
            
            // Save current values before overwriting
            Map<String, Object> savedValues = snapshotUserValues(config);
            
            // Overwrite with fresh default config
            plugin.saveResource("config.yml", true);
            plugin.reloadConfig();
            config = plugin.getConfig();
            
            int restored = 0;
            // Only keys that still exist in the new default are copied back, so settings removed
            // from the defaults are dropped. For example, a saved hotkey.item of STICK survives if
            // the default still has hotkey.item, and restored counts it. config-version is skipped
            // so the old number cannot overwrite the new one.
            for (Map.Entry<String, Object> entry : savedValues.entrySet()) {
                if (config.contains(entry.getKey()) && !entry.getKey().equals("config-version")) {
                    config.set(entry.getKey(), entry.getValue());
                    restored++;
                }
            }
            
            // Set explicitly so the saved file always says version 2, whatever the bundled copy
            // holds.
            config.set("config-version", CURRENT_CONFIG_VERSION);
            plugin.saveConfig();
            
            plugin.getLogger().info("Config updated to v" + CURRENT_CONFIG_VERSION + "! (" 
                + restored + " of your settings were preserved)");
                
        } else if (configVersion > CURRENT_CONFIG_VERSION) {
            plugin.getLogger().warning("Config version is NEWER than plugin! (v" + configVersion + " > v" + CURRENT_CONFIG_VERSION + ")");
            plugin.getLogger().warning("Are you downgrading? Some features may not work correctly.");
        }
    }
    
    private Map<String, Object> snapshotUserValues(FileConfiguration cfg) {
        Map<String, Object> snapshot = new HashMap<>();
        // getKeys(true) lists every nested path, including parent sections. Sections are skipped
        // so only leaf values remain, which set can later restore path by path.
        for (String key : cfg.getKeys(true)) {
            Object value = cfg.get(key);
            if (!(value instanceof ConfigurationSection)) {
                snapshot.put(key, value);
            }
        }
        return snapshot;
    }
    
    /**
     * Unlike loadConfig, this neither writes a missing default file nor runs the version upgrade.
     */
    public void reloadConfig() {
        plugin.reloadConfig();
        config = plugin.getConfig();
        plugin.getLogger().info("Configuration reloaded!");
    }
    
    // ===== HOTKEY SETTINGS =====
    public Material getHotkeyItem() {
        String itemName = config.getString("hotkey.item", "TORCH");
        try {
            // Case is ignored, so "stick" becomes STICK. An unknown name logs a warning and
            // returns TORCH, again on every call.
            return Material.valueOf(itemName.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid hotkey item '" + itemName + "', using TORCH");
            return Material.TORCH;
        }
    }
    
    public boolean isHotkeyEnabled() {
        return config.getBoolean("hotkey.enabled", true);
    }
    
    public int getCooldown() {
        // Milliseconds, compared in NightVisionManager.toggleNightVision with the time since the
        // player's last toggle.
        return config.getInt("hotkey.cooldown", 500);
    }
    
    // ===== NIGHT VISION SETTINGS =====
    public double getBrightness() {
        return config.getDouble("night-vision.brightness", 0.85);
    }
    
    public boolean isSmoothTransition() {
        return config.getBoolean("night-vision.smooth-transition", true);
    }
    
    public int getTransitionDuration() {
        // Not read anywhere in the plug-in yet.
        return config.getInt("night-vision.transition-duration", 20);
    }
    
    public boolean isTintEnabled() {
        return config.getBoolean("night-vision.tint.enabled", true);
    }
    
    public int getTintRed() {
        return config.getInt("night-vision.tint.red", 0);
    }
    
    public int getTintGreen() {
        return config.getInt("night-vision.tint.green", 255);
    }
    
    public int getTintBlue() {
        return config.getInt("night-vision.tint.blue", 150);
    }
    
    public boolean isPersistent() {
        return config.getBoolean("night-vision.persistent", true);
    }
    
    public boolean isAutoDisableEnabled() {
        return config.getBoolean("night-vision.auto-disable.enabled", true);
    }
    
    public int getAutoDisableLightLevel() {
        // Block light runs from 0 to 15. NightVisionManager disables the effect only when the
        // level is strictly above this value, so the default 14 reacts only to level 15.
        return config.getInt("night-vision.auto-disable.light-level", 14);
    }
    
    // ===== EFFECT SETTINGS =====
    public boolean areParticlesEnabled() {
        return config.getBoolean("effects.particles.enabled", true);
    }
    
    public Particle getEnableParticle() {
        String particleName = config.getString("effects.particles.on-enable", "VILLAGER_HAPPY");
        try {
            return Particle.valueOf(particleName.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid particle '" + particleName + "', using VILLAGER_HAPPY");
            return Particle.VILLAGER_HAPPY;
        }
    }
    
    public Particle getDisableParticle() {
        String particleName = config.getString("effects.particles.on-disable", "SMOKE_NORMAL");
        // Unlike getEnableParticle, an unknown name here falls back with no warning; both sound
        // getters behave the same way.
        try {
            return Particle.valueOf(particleName.toUpperCase());
        } catch (IllegalArgumentException e) {
            return Particle.SMOKE_NORMAL;
        }
    }
    
    public int getParticleAmount() {
        return config.getInt("effects.particles.amount", 15);
    }
    
    public boolean areSoundsEnabled() {
        return config.getBoolean("effects.sounds.enabled", true);
    }
    
    public Sound getEnableSound() {
        String soundName = config.getString("effects.sounds.on-enable", "BLOCK_BEACON_ACTIVATE");
        try {
            return Sound.valueOf(soundName.toUpperCase());
        } catch (IllegalArgumentException e) {
            return Sound.BLOCK_BEACON_ACTIVATE;
        }
    }
    
    public Sound getDisableSound() {
        String soundName = config.getString("effects.sounds.on-disable", "BLOCK_BEACON_DEACTIVATE");
        try {
            return Sound.valueOf(soundName.toUpperCase());
        } catch (IllegalArgumentException e) {
            return Sound.BLOCK_BEACON_DEACTIVATE;
        }
    }
    
    public float getSoundVolume() {
        // YAML holds a double, which is narrowed to float here.
        return (float) config.getDouble("effects.sounds.volume", 0.5);
    }
    
    public float getSoundPitch() {
        return (float) config.getDouble("effects.sounds.pitch", 1.2);
    }
    
    public boolean isActionBarEnabled() {
        return config.getBoolean("effects.actionbar.enabled", true);
    }
    
    public String getActionBarEnableMessage() {
        return config.getString("effects.actionbar.on-enable", "&a&lNight Vision: &eON");
    }
    
    public String getActionBarDisableMessage() {
        return config.getString("effects.actionbar.on-disable", "&c&lNight Vision: &eOFF");
    }
    
    public int getActionBarDuration() {
        return config.getInt("effects.actionbar.duration", 40);
    }
    
    // ===== WORLD SETTINGS =====
    public boolean isWhitelistMode() {
        return config.getBoolean("worlds.whitelist-mode", false);
    }
    
    public List<String> getWhitelist() {
        return config.getStringList("worlds.whitelist");
    }
    
    public boolean isBlacklistMode() {
        return config.getBoolean("worlds.blacklist-mode", false);
    }
    
    public List<String> getBlacklist() {
        return config.getStringList("worlds.blacklist");
    }
    
    /**
     * Whitelist mode wins: when both modes are on, only the whitelist is checked. Names match
     * exactly, case included, and with neither mode on every world is allowed. Example: whitelist
     * mode on with [world_nether] makes "world" return false.
     */
    public boolean isWorldAllowed(String worldName) {
        if (isWhitelistMode()) {
            return getWhitelist().contains(worldName);
        }
        if (isBlacklistMode()) {
            return !getBlacklist().contains(worldName);
        }
        return true;
    }
    
    // ===== MESSAGE SETTINGS =====
    public String getMessagePrefix() {
        return config.getString("messages.prefix", "&8[&b&lNV&8] &r");
    }
    
    public String getMessageEnabled() {
        return config.getString("messages.enabled", "&aNight Vision enabled!");
    }
    
    public String getMessageDisabled() {
        return config.getString("messages.disabled", "&cNight Vision disabled!");
    }
    
    public String getMessageCooldown() {
        return config.getString("messages.cooldown", "&cPlease wait before toggling again!");
    }
    
    public String getMessageNoPermission() {
        return config.getString("messages.no-permission", "&cYou don't have permission to use this!");
    }
    
    public String getMessageWorldDisabled() {
        return config.getString("messages.world-disabled", "&cNight vision is disabled in this world!");
    }
    
    public String getMessageReload() {
        return config.getString("messages.reload", "&aConfiguration reloaded successfully!");
    }
    
    public String getMessageAutoDisabled() {
        return config.getString("messages.auto-disabled", "&e&lNight Vision: &cAuto-disabled (too bright)");
    }
    
    public List<String> getHelpMessage() {
        // getStringList gives an empty list when the key is missing, and the help command then
        // prints nothing.
        return config.getStringList("messages.help");
    }
    
    // ===== PERFORMANCE SETTINGS =====
    public int getUpdateInterval() {
        // Ticks between auto-disable checks. NightVisionManager reads this once when it schedules
        // its timer, so a reload does not change the running period.
        return config.getInt("performance.update-interval", 10);
    }
    
    public boolean isDebugEnabled() {
        return config.getBoolean("performance.debug", false);
    }
}
