/*
 * Tracks each player's night-vision state in memory and adds or removes the potion effect, with
 * effects and action-bar text on each change. toggleNightVision adds a world check and a
 * per-player cooldown, while setNightVisionState skips both and serves the join restore. A
 * repeating task started in the constructor turns the effect off for players in light above the
 * configured level. Other classes only see copies of the state map through getNightVisionStates.
 */
package com.brinorio.nightvision.managers;

import com.brinorio.nightvision.NightVisionHotkey;
import com.brinorio.nightvision.utils.EffectUtils;
import com.brinorio.nightvision.utils.MessageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class NightVisionManager {
    
    private final NightVisionHotkey plugin;
    private final ConfigManager config;
    /**
     * True means night vision is on; a missing entry counts as off.
     */
    private final Map<UUID, Boolean> nightVisionStates;
    /**
     * The wall-clock milliseconds of each player's last successful toggle, used for the cooldown.
     */
    private final Map<UUID, Long> lastToggleTime;
    
    public NightVisionManager(NightVisionHotkey plugin, ConfigManager config) {
        this.plugin = plugin;
        this.config = config;
        this.nightVisionStates = new HashMap<>();
        this.lastToggleTime = new HashMap<>();
        
        startUpdateTask();
    }
    
    public void toggleNightVision(Player player) {
        UUID playerId = player.getUniqueId();
        
        // The world check runs before the cooldown, so a refused attempt in a blocked world does
        // not start a cooldown.
        if (!config.isWorldAllowed(player.getWorld().getName())) {
            MessageUtils.sendMessage(player, config.getMessagePrefix() + config.getMessageWorldDisabled());
            return;
        }
        
        long now = System.currentTimeMillis();
        if (lastToggleTime.containsKey(playerId)) {
            // With the default 500 ms, toggles at 1000 and 1300 give 300 < 500, so the second is
            // refused. The stored time stays 1000, so a press at 1500 goes through.
            long timeSinceLastToggle = now - lastToggleTime.get(playerId);
            if (timeSinceLastToggle < config.getCooldown()) {
                MessageUtils.sendMessage(player, config.getMessagePrefix() + config.getMessageCooldown());
                return;
            }
        }
        
        boolean currentState = nightVisionStates.getOrDefault(playerId, false);
        boolean newState = !currentState;
        
        if (newState) {
            enableNightVision(player);
        } else {
            disableNightVision(player);
        }
        
        // State and timestamp are written only on this success path, after the effect has changed.
        nightVisionStates.put(playerId, newState);
        lastToggleTime.put(playerId, now);
    }
    
    public void enableNightVision(Player player) {
        // A duration of Integer.MAX_VALUE ticks keeps the effect until it is removed. The three
        // false flags turn off the ambient style, the particles and the icon.
        PotionEffect nightVision = new PotionEffect(PotionEffectType.NIGHT_VISION, Integer.MAX_VALUE, 0, false, false, false);
        player.addPotionEffect(nightVision);
        
        EffectUtils.playEnableEffects(player, config);
        
        if (config.isActionBarEnabled()) {
            MessageUtils.sendActionBar(player, config.getActionBarEnableMessage());
        }
        
        if (config.isDebugEnabled()) {
            plugin.getLogger().info("Enabled night vision for " + player.getName());
        }
    }
    
    public void disableNightVision(Player player) {
        player.removePotionEffect(PotionEffectType.NIGHT_VISION);
        
        EffectUtils.playDisableEffects(player, config);
        
        if (config.isActionBarEnabled()) {
            MessageUtils.sendActionBar(player, config.getActionBarDisableMessage());
        }
        
        if (config.isDebugEnabled()) {
            plugin.getLogger().info("Disabled night vision for " + player.getName());
        }
    }
    
    public boolean isNightVisionEnabled(Player player) {
        return nightVisionStates.getOrDefault(player.getUniqueId(), false);
    }
    
    /**
     * This records the state without the world or cooldown checks and leaves lastToggleTime
     * untouched.
     */
    public void setNightVisionState(Player player, boolean enabled) {
        nightVisionStates.put(player.getUniqueId(), enabled);
        if (enabled) {
            enableNightVision(player);
        } else {
            disableNightVision(player);
        }
    }
    
    public void removePlayer(UUID playerId) {
        nightVisionStates.remove(playerId);
        lastToggleTime.remove(playerId);
    }
    
    private void startUpdateTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // The flag is read on every run, so a config reload can switch auto-disable on or
                // off while the task keeps running.
                if (!config.isAutoDisableEnabled()) {
                    return;
                }
                
                int lightThreshold = config.getAutoDisableLightLevel();
                
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (isNightVisionEnabled(player)) {
                        // Uses the light at the block the player stands in.
                        int lightLevel = player.getLocation().getBlock().getLightLevel();
                        
                        if (lightLevel > lightThreshold) {
                            // Disable manually instead of using the regular disable action bar text
                            player.removePotionEffect(PotionEffectType.NIGHT_VISION);
                            nightVisionStates.put(player.getUniqueId(), false);
                            
                            EffectUtils.playDisableEffects(player, config);
                            
                            if (config.isActionBarEnabled()) {
                                MessageUtils.sendActionBar(player, config.getMessageAutoDisabled());
                            }
                            
                            // Send specific auto-disabled message to player
                            MessageUtils.sendMessage(player, 
                                config.getMessagePrefix() + config.getMessageAutoDisabled() + " &7(light level: " + lightLevel + ")");
                            
                            if (config.isDebugEnabled()) {
                                plugin.getLogger().info("Auto-disabled night vision for " + player.getName() + 
                                    " (light level: " + lightLevel + ")");
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, config.getUpdateInterval());
    }
    
    public Map<UUID, Boolean> getNightVisionStates() {
        // Returns a copy, so changes made by the caller do not reach the live map.
        return new HashMap<>(nightVisionStates);
    }
    
    public void loadStates(Map<UUID, Boolean> states) {
        // Merges in saved states, overwriting any entry for the same player, and applies no potion
        // effects.
        this.nightVisionStates.putAll(states);
    }
}
