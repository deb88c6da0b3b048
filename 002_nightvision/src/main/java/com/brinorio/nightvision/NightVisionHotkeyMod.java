/*
 * Wires up a server-side Fabric mod: onInitialize loads one shared ModConfig, creates one
 * NightVisionManager, registers the commands and hooks server events. Both objects sit in static
 * fields reached through the getters, so those getters return null until onInitialize has run.
 * Shutdown saves the config and the manager state, and each tick advances a counter that paces a
 * brightness check.
 */
package com.brinorio.nightvision;

import com.brinorio.nightvision.command.NightVisionCommand;
import com.brinorio.nightvision.config.ModConfig;
import com.brinorio.nightvision.manager.NightVisionManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NightVisionHotkeyMod implements ModInitializer {
    public static final String MOD_ID = "nightvision-hotkey";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static ModConfig config;
    private static NightVisionManager nightVisionManager;
    /**
     * Incremented once per tick and never reset; it is used only for the modulo test below.
     */
    private static long tickCounter = 0;

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Night Vision Hotkey Mod v1.0.0 (Server-Side Only)");

        // 加载配置
        config = new ModConfig();
        config.load();

        // 初始化管理器
        nightVisionManager = new NightVisionManager();

        // 注册命令
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            NightVisionCommand.register(dispatcher);
        });

        // 服务器启动事件
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            LOGGER.info("Night Vision Hotkey Mod loaded successfully!");
            LOGGER.info("Commands: /nv, /nightvision, /nvh");
            LOGGER.info("Server-Side Only - No client installation required!");
        });

        // 服务器停止事件
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // save() writes the in-memory values, so edits to the JSON file that were not yet
            // reloaded are overwritten at shutdown.
            config.save();
            nightVisionManager.saveAllStates();
        });

        // 服务端 Tick 监听 (定时检查)
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            tickCounter++;

            // Math.max stops a zero checkInterval from dividing by zero: with 20 the check runs on
            // ticks 20, 40, 60 and so on, while with 0 or 1 it runs every tick.
            if (config.autoDisableInBrightAreas && tickCounter % Math.max(1, config.checkInterval) == 0) {
                server.method_3760().method_14571().forEach(player -> {
                    nightVisionManager.checkBrightness(player);
                });
            }
        });

        LOGGER.info("Night Vision Hotkey initialized for Minecraft 1.21.11");
    }

    public static ModConfig getConfig() {
        return config;
    }

    public static NightVisionManager getNightVisionManager() {
        return nightVisionManager;
    }
}
