/*
 * Turns the swap-hands key into a night-vision toggle. When a permitted player swaps while the
 * configured item is the one moving into the off hand, the swap is cancelled and
 * NightVisionManager flips the effect.
 */
package com.brinorio.nightvision.listeners;

import com.brinorio.nightvision.managers.ConfigManager;
import com.brinorio.nightvision.managers.NightVisionManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;

public class HotkeyListener implements Listener {
    
    private final ConfigManager config;
    private final NightVisionManager nightVisionManager;
    
    public HotkeyListener(ConfigManager config, NightVisionManager nightVisionManager) {
        this.config = config;
        this.nightVisionManager = nightVisionManager;
    }
    
    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        if (!config.isHotkeyEnabled()) {
            return;
        }
        
        Player player = event.getPlayer();
        
        if (!player.hasPermission("nightvision.use")) {
            return;
        }
        
        // In this event the off-hand item is what lands in the off hand after the swap, which is
        // the item that was in the main hand.
        ItemStack offhandItem = event.getOffHandItem();
        
        if (offhandItem != null && offhandItem.getType() == config.getHotkeyItem()) {
            // Cancelling leaves both hands unchanged, so the hotkey item stays in the main hand.
            event.setCancelled(true);
            nightVisionManager.toggleNightVision(player);
        }
    }
}
