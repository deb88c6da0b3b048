/*
 * Boots the plugin: it builds the config, player-data and night-vision managers, restores saved
 * on/off states when persistence is on, then registers the command and both listeners.
 * ConfigManager comes first because NightVisionManager reads it in its constructor, which also
 * starts the repeating auto-disable task. With persistence on, states go from PlayerDataManager
 * into NightVisionManager at enable and back to disk at disable. PlayerConnectionListener does the
 * same for each join and quit.
 */
package com.brinorio.nightvision;

import com.brinorio.nightvision.commands.NightVisionCommand;
import com.brinorio.nightvision.listeners.HotkeyListener;
import com.brinorio.nightvision.listeners.PlayerConnectionListener;
import com.brinorio.nightvision.managers.ConfigManager;
import com.brinorio.nightvision.managers.NightVisionManager;
import com.brinorio.nightvision.managers.PlayerDataManager;

import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public class NightVisionHotkey extends JavaPlugin {
    
    private ConfigManager configManager;
    private NightVisionManager nightVisionManager;
    private PlayerDataManager playerDataManager;
    
    @Override
    public void onEnable() {
        getLogger().info("==================================");
        getLogger().info("Night Vision Hotkey v1.0.0");
        getLogger().info("by Quillmoss");
        getLogger().info("==================================");
        
        configManager = new ConfigManager(this);
        playerDataManager = new PlayerDataManager(this);
        nightVisionManager = new NightVisionManager(this, configManager);
        
        // Load saved states if persistent mode is enabled
        if (configManager.isPersistent()) {
            Map<UUID, Boolean> savedStates = playerDataManager.loadPlayerStates();
            // loadStates only fills the in-memory map; the potion effect itself is applied later,
            // when a player joins.
            nightVisionManager.loadStates(savedStates);
        }
        
        NightVisionCommand commandHandler = new NightVisionCommand(this, configManager, nightVisionManager);
        // The command must be declared in the plugin descriptor, because getCommand returns null
        // for an undeclared name.
        getCommand("nightvision").setExecutor(commandHandler);
        
        getServer().getPluginManager().registerEvents(
            new HotkeyListener(configManager, nightVisionManager), this);
        getServer().getPluginManager().registerEvents(
            new PlayerConnectionListener(configManager, nightVisionManager, playerDataManager), this);
        
        getLogger().info("Plugin enabled successfully!");
        getLogger().info("Commands: /nv, /nightvision, /nvh");
        getLogger().info("Hotkey: Hold " + configManager.getHotkeyItem().name() + " + press F");
    }
    
    @Override
    public void onDisable() {
        // Save player states before shutdown
        if (configManager != null && configManager.isPersistent()) {
            playerDataManager.savePlayerStates(nightVisionManager.getNightVisionStates());
        }
        
        getLogger().info("Plugin disabled. Player states saved.");
    }
}
