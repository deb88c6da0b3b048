/*
 * Defines chat commands that let a player switch night vision through the shared manager and let
 * any command source reload the config or see help. Three roots, nightvision, nv and nvh, carry
 * identical subcommands and differ only when run bare: nightvision shows help and the two short
 * forms toggle. Handlers return 1 on success and 0 when a player-only action comes from a
 * non-player source.
 */
package com.brinorio.nightvision.command;

import com.brinorio.nightvision.NightVisionHotkeyMod;
import com.brinorio.nightvision.config.ModConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class NightVisionCommand {
    /**
     * 注册 /nightvision、/nv、/nvh 命令
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // 主命令 /nightvision
        dispatcher.register(class_2170.method_9247("nightvision")
            .executes(NightVisionCommand::showHelp)
            .then(class_2170.method_9247("toggle")
                .executes(NightVisionCommand::toggleNightVision))
            .then(class_2170.method_9247("on")
                .executes(NightVisionCommand::enableNightVision))
            .then(class_2170.method_9247("off")
                .executes(NightVisionCommand::disableNightVision))
            .then(class_2170.method_9247("reload")
                .executes(NightVisionCommand::reloadConfig))
            .then(class_2170.method_9247("help")
                .executes(NightVisionCommand::showHelp))
        );

        // 别名 /nv
        dispatcher.register(class_2170.method_9247("nv")
            .executes(NightVisionCommand::toggleNightVision)
            .then(class_2170.method_9247("toggle")
                .executes(NightVisionCommand::toggleNightVision))
            .then(class_2170.method_9247("on")
                .executes(NightVisionCommand::enableNightVision))
            .then(class_2170.method_9247("off")
                .executes(NightVisionCommand::disableNightVision))
            .then(class_2170.method_9247("reload")
                .executes(NightVisionCommand::reloadConfig))
            .then(class_2170.method_9247("help")
                .executes(NightVisionCommand::showHelp))
        );

        // 别名 /nvh
        dispatcher.register(class_2170.method_9247("nvh")
            .executes(NightVisionCommand::toggleNightVision)
            .then(class_2170.method_9247("toggle")
                .executes(NightVisionCommand::toggleNightVision))
            .then(class_2170.method_9247("on")
                .executes(NightVisionCommand::enableNightVision))
            .then(class_2170.method_9247("off")
                .executes(NightVisionCommand::disableNightVision))
            .then(class_2170.method_9247("reload")
                .executes(NightVisionCommand::reloadConfig))
            .then(class_2170.method_9247("help")
                .executes(NightVisionCommand::showHelp))
        );
    }

    /**
     * Sets the opposite of the manager's stored flag for this player: if isNightVisionEnabled
     * returns false, toggleNightVision(player, true) is called. The manager method takes a target
     * state instead of flipping by itself, so the inversion has to happen here.
     */
    private static int toggleNightVision(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();

        // Any source whose method_9228() result is not a class_3222, including a null result,
        // fails this test and falls through to the error below.
        if (source.method_9228() instanceof class_3222 player) {
            // 切换夜视状态
            boolean currentState = NightVisionHotkeyMod.getNightVisionManager().isNightVisionEnabled(player.method_5667());
            NightVisionHotkeyMod.getNightVisionManager().toggleNightVision(player, !currentState);
            return 1;
        }

        // The failure text is plain and not run through formatMessage, and 0 is returned as the
        // command result.
        source.method_9213(class_2561.method_43470("Only players can use this command"));
        return 0;
    }

    /**
     * Always passes true, whatever the current state, so a repeated /nv on calls the manager again
     * with true.
     */
    private static int enableNightVision(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();

        if (source.method_9228() instanceof class_3222 player) {
            NightVisionHotkeyMod.getNightVisionManager().toggleNightVision(player, true);
            return 1;
        }

        source.method_9213(class_2561.method_43470("Only players can use this command"));
        return 0;
    }

    /**
     * Mirror of enableNightVision with a fixed false target.
     */
    private static int disableNightVision(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();

        if (source.method_9228() instanceof class_3222 player) {
            NightVisionHotkeyMod.getNightVisionManager().toggleNightVision(player, false);
            return 1;
        }

        source.method_9213(class_2561.method_43470("Only players can use this command"));
        return 0;
    }

    /**
     * Works for any source, player or not. load() refreshes the shared config object in place, and
     * it may also rewrite the file when the stored version is older or the file is unreadable.
     */
    private static int reloadConfig(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        ModConfig config = NightVisionHotkeyMod.getConfig();

        config.load();

        // The message is built after load(), so the reply uses the freshly read prefix and reload
        // text; for example, the default messageReload becomes "§aConfiguration reloaded
        // successfully!".
        String message = formatMessage(config.messagePrefix) + formatMessage(config.messageReload);
        source.method_9226(() -> class_2561.method_43470(message), false);
        return 1;
    }

    /**
     * Help lines are hard-coded with § codes already in place, so they ignore the config templates
     * and skip formatMessage. The v1.0.0 here is a separate literal from the one logged in
     * onInitialize.
     */
    private static int showHelp(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();

        source.method_9226(() -> class_2561.method_43470("§8§m                                    "), false);
        source.method_9226(() -> class_2561.method_43470("§b§lNightVisionHotkey §7v1.0.0"), false);
        source.method_9226(() -> class_2561.method_43470("§8§m                                    "), false);
        source.method_9226(() -> class_2561.method_43470("§7Server & Client Side"), false);
        source.method_9226(() -> class_2561.method_43470(""), false);
        source.method_9226(() -> class_2561.method_43470("§7Commands:"), false);
        source.method_9226(() -> class_2561.method_43470("§e/nv §8- §7Toggle night vision"), false);
        source.method_9226(() -> class_2561.method_43470("§e/nv on §8- §7Enable night vision"), false);
        source.method_9226(() -> class_2561.method_43470("§e/nv off §8- §7Disable night vision"), false);
        source.method_9226(() -> class_2561.method_43470("§e/nv reload §8- §7Reload configuration"), false);
        source.method_9226(() -> class_2561.method_43470("§e/nv help §8- §7Show this help"), false);
        source.method_9226(() -> class_2561.method_43470("§8§m                                    "), false);

        return 1;
    }

    /**
     * Replaces every '&' with '§' so config templates can be written with ampersand codes. A
     * literal ampersand is converted too, so "A & B" becomes "A § B", and a null template throws
     * NullPointerException.
     */
    private static String formatMessage(String message) {
        return message.replace("&", "§");
    }
}
