/*
 * Turns '&' codes into Minecraft colour codes, then sends the text to one player either as chat
 * or, through the Spigot API, as action-bar components built from the coloured legacy text.
 */
package com.brinorio.nightvision.utils;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * Sends messages written with '&' colour codes, such as "&aNight Vision: &eON".
 */
public class MessageUtils {
    
    public static void sendMessage(Player player, String message) {
        player.sendMessage(colorize(message));
    }
    
    public static void sendActionBar(Player player, String message) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacy(colorize(message)));
    }
    
    private static String colorize(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
