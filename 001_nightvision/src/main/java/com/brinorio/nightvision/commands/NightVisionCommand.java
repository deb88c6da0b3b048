/*
 * Handles the nightvision command for players only. No argument or "toggle" flips night vision,
 * "reload" rereads the config file, and "help" or any other argument prints the configured help
 * lines. Every branch returns true, so the server never echoes the usage text.
 */
package com.brinorio.nightvision.commands;

import com.brinorio.nightvision.NightVisionHotkey;
import com.brinorio.nightvision.managers.ConfigManager;
import com.brinorio.nightvision.managers.NightVisionManager;
import com.brinorio.nightvision.utils.MessageUtils;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NightVisionCommand implements CommandExecutor {
    
    private final NightVisionHotkey plugin;
    private final ConfigManager config;
    private final NightVisionManager nightVisionManager;
    
    public NightVisionCommand(NightVisionHotkey plugin, ConfigManager config, NightVisionManager nightVisionManager) {
        this.plugin = plugin;
        this.config = config;
        this.nightVisionManager = nightVisionManager;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks are refused because the toggle acts on the sender's own
        // effects.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cOnly players can use this command!");
            return true;
        }
        
        Player player = (Player) sender;
        
        if (!player.hasPermission("nightvision.use")) {
            MessageUtils.sendMessage(player, config.getMessagePrefix() + config.getMessageNoPermission());
            return true;
        }
        
        // Handle subcommands
        if (args.length == 0 || args[0].equalsIgnoreCase("toggle")) {
            nightVisionManager.toggleNightVision(player);
            return true;
        }
        
        if (args[0].equalsIgnoreCase("reload")) {
            // Reload needs this second permission on top of nightvision.use, which was checked
            // above.
            if (!player.hasPermission("nightvision.reload")) {
                MessageUtils.sendMessage(player, config.getMessagePrefix() + config.getMessageNoPermission());
                return true;
            }
            
            // This rereads the file without running the version upgrade that happens at startup.
            config.reloadConfig();
            MessageUtils.sendMessage(player, config.getMessagePrefix() + config.getMessageReload());
            return true;
        }
        
        if (args[0].equalsIgnoreCase("help")) {
            sendHelpMessage(player);
            return true;
        }
        
        sendHelpMessage(player);
        return true;
    }
    
    /**
     * Each line has {item} replaced by the hotkey material in lower case with spaces, so
     * JACK_O_LANTERN shows as "jack o lantern". An empty help list sends nothing.
     */
    private void sendHelpMessage(Player player) {
        List<String> helpLines = config.getHelpMessage();
        String itemName = config.getHotkeyItem().name().toLowerCase().replace("_", " ");
        
        for (String line : helpLines) {
            String formattedLine = line.replace("{item}", itemName);
            MessageUtils.sendMessage(player, formattedLine);
        }
    }
}
