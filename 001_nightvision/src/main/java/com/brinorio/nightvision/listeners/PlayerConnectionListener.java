/*
 * Keeps saved night-vision states in step with players joining and leaving, and does nothing when
 * persistence is off. On join the saved data is read and a stored true re-applies the effect. On
 * quit the whole in-memory map is written back.
 */
package com.brinorio.nightvision.listeners;

import com.brinorio.nightvision.managers.ConfigManager;
import com.brinorio.nightvision.managers.NightVisionManager;
import com.brinorio.nightvision.managers.PlayerDataManager;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerConnectionListener implements Listener {
    
    private final ConfigManager config;
    private final NightVisionManager nightVisionManager;
    private final PlayerDataManager playerDataManager;
    
    public PlayerConnectionListener(ConfigManager config, NightVisionManager nightVisionManager, PlayerDataManager playerDataManager) {
        this.config = config;
        this.nightVisionManager = nightVisionManager;
        this.playerDataManager = playerDataManager;
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!config.isPersistent()) {
            return;
        }
        
        Player player = event.getPlayer();
        Map<UUID, Boolean> savedStates = playerDataManager.loadPlayerStates();
        // The saved data is read on every join. A player with no entry counts as off, so new
        // players start without the effect.
        boolean wasEnabled = savedStates.getOrDefault(player.getUniqueId(), false);
        
        if (wasEnabled) {
            // This both records the state and adds the potion effect, whereas the startup
            // loadStates only recorded it.
            nightVisionManager.setNightVisionState(player, true);
        }
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (!config.isPersistent()) {
            return;
        }
        
        // Saves a snapshot of every player's state, not only the state of the player leaving.
        playerDataManager.savePlayerStates(nightVisionManager.getNightVisionStates());
    }
}
