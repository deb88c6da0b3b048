/*
 * Holds every setting as a public field with a built-in default and persists them as
 * pretty-printed JSON in nightvision-hotkey.json under the Fabric config directory. load() updates
 * this same instance in place, so code holding the reference sees new values. If the file's
 * configVersion is below this object's value, its settings are merged and the file is rewritten;
 * otherwise all values, version included, are copied. A missing file is created from the current
 * values, and an unparsable one is renamed to .bak before being replaced.
 */
package com.brinorio.nightvision.config;

import com.brinorio.nightvision.NightVisionHotkeyMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class ModConfig {
    /**
     * Serializes every instance field, configVersion included; Gson skips static fields such as
     * this one.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // ========== 配置版本（自动管理）==========
    public int configVersion = 2;  // 当前配置版本号

    // ========== 核心功能 ==========
    public int cooldown = 500;  // 切换冷却(毫秒)
    public boolean persistent = true;  // 是否持久化夜视状态

    // ========== 亮度自动禁用 ==========
    public boolean autoDisableInBrightAreas = true;  // 是否在亮区自动禁用
    public int brightnessThreshold = 14;  // 亮度阈值(0-15)
    /**
     * Loaded unchecked; the tick loop clamps values below 1 to 1, so 0 means every tick.
     */
    public int checkInterval = 20;  // 检查频率(tick)

    // ========== 音效 ==========
    public boolean playSounds = true;  // 是否播放音效
    public float soundVolume = 1.5f;  // 音量
    public float soundPitch = 1.2f;  // 音调

    // ========== ActionBar 提示 ==========
    public boolean actionbarEnabled = true;  // 是否显示ActionBar
    public String actionbarOnEnable = "&a&lNight Vision: &eON";  // 开启提示
    public String actionbarOnDisable = "&c&lNight Vision: &eOFF";  // 关闭提示
    public String actionbarAutoDisabled = "&e&lNight Vision: &cAuto-disabled (too bright)";  // 自动禁用提示

    // ========== 世界管理 ==========
    public boolean worldWhitelistMode = false;  // 白名单模式
    /**
     * Arrays.asList yields a fixed-size list, so adding to or removing from the default throws
     * UnsupportedOperationException; after a load the field holds the list Gson built instead.
     */
    public List<String> worldWhitelist = Arrays.asList("world", "world_nether", "world_the_end");
    /**
     * Consulted only when worldWhitelistMode is false, because isWorldAllowed checks the whitelist
     * first.
     */
    public boolean worldBlacklistMode = false;  // 黑名单模式
    public List<String> worldBlacklist = Arrays.asList("creative_world");

    // ========== 消息模板 ==========
    public String messagePrefix = "&b&l[NV &3&lFabric Edition&b&l] &r";
    public String messageEnabled = "&aNight Vision enabled!";
    public String messageDisabled = "&cNight Vision disabled!";
    public String messageCooldown = "&cPlease wait before toggling again!";
    public String messageNoPermission = "&cYou don't have permission to use this!";
    public String messageWorldDisabled = "&cNight vision is disabled in this world!";
    public String messageReload = "&aConfiguration reloaded successfully!";

    // ========== 其他 ==========
    public boolean debug = false;

    public void load() {
        Path configPath = FabricLoader.getInstance().getConfigDir();
        File configFile = configPath.resolve("nightvision-hotkey.json").toFile();

        if (configFile.exists()) {
            try (FileReader reader = new FileReader(configFile)) {
                // 第一步：读取原始JSON
                JsonObject jsonObject = JsonParser.parseReader(reader).getAsJsonObject();

                // 检查配置版本
                int loadedVersion = jsonObject.has("configVersion")
                    ? jsonObject.get("configVersion").getAsInt()
                    : 1;

                // The comparison uses this instance's configVersion, which an earlier copyFrom may
                // have changed. For example, a file without the key counts as 1, and since 1 < 2
                // it takes the merge path; a file holding 3 takes the else branch, sets
                // configVersion to 3 and is not rewritten.
                if (loadedVersion < configVersion) {
                    // 旧版本配置 - 需要更新
                    NightVisionHotkeyMod.LOGGER.warn("Config is outdated (v" + loadedVersion + " → v" + configVersion + ")");
                    NightVisionHotkeyMod.LOGGER.warn("Merging old values with new defaults...");

                    // 解析旧配置的值
                    ModConfig loadedConfig = GSON.fromJson(jsonObject, ModConfig.class);
                    // Gson builds the object with its no-arg constructor, so keys missing from the
                    // old file keep the class defaults, which the merge then copies in and save()
                    // writes back.
                    if (loadedConfig != null) {
                        // 应用用户的旧设置
                        mergeOldConfig(loadedConfig);
                    }

                    // 保存更新后的配置
                    save();
                    NightVisionHotkeyMod.LOGGER.info("Config updated to v" + configVersion);
                } else {
                    // 当前版本 - 直接加载
                    ModConfig loadedConfig = GSON.fromJson(jsonObject, ModConfig.class);
                    // copyFrom also copies configVersion, so a newer number from the file stays in
                    // memory and is written on the next save.
                    if (loadedConfig != null) {
                        copyFrom(loadedConfig);
                    }
                    NightVisionHotkeyMod.LOGGER.info("Configuration loaded (v" + configVersion + ")");
                }

            } catch (Exception e) {
                // Reached on malformed JSON, a non-object root or a non-numeric configVersion. The
                // instance keeps whatever values it held, which are the defaults on the first load
                // but the previous settings on a reload, and save() then writes those.
                NightVisionHotkeyMod.LOGGER.error("Failed to load config, using defaults (your file is kept as nightvision-hotkey.json.bak)", e);
                configFile.renameTo(configPath.resolve("nightvision-hotkey.json.bak").toFile());
                save();
            }
        } else {
            // A missing file gets the current values written, and save() creates the config
            // directory if it does not exist.
            save();
            NightVisionHotkeyMod.LOGGER.info("Created default configuration (v" + configVersion + ")");
        }
    }

    /**
     * 合并旧配置：保留用户的设置，使用新版本的默认值
     */
    private void mergeOldConfig(ModConfig old) {
        // 保留用户的核心设置
        cooldown = old.cooldown;
        persistent = old.persistent;
        autoDisableInBrightAreas = old.autoDisableInBrightAreas;
        brightnessThreshold = old.brightnessThreshold;
        checkInterval = old.checkInterval;
        playSounds = old.playSounds;
        soundVolume = old.soundVolume;
        soundPitch = old.soundPitch;
        actionbarEnabled = old.actionbarEnabled;
        actionbarOnEnable = old.actionbarOnEnable;
        actionbarOnDisable = old.actionbarOnDisable;
        actionbarAutoDisabled = old.actionbarAutoDisabled;
        worldWhitelistMode = old.worldWhitelistMode;
        worldWhitelist = old.worldWhitelist;
        worldBlacklistMode = old.worldBlacklistMode;
        worldBlacklist = old.worldBlacklist;
        messagePrefix = old.messagePrefix;
        messageEnabled = old.messageEnabled;
        messageDisabled = old.messageDisabled;
        messageCooldown = old.messageCooldown;
        messageNoPermission = old.messageNoPermission;
        messageWorldDisabled = old.messageWorldDisabled;
        messageReload = old.messageReload;
        // Copies every field except configVersion, which keeps this instance's value. A field
        // added to the class must also be added here and in copyFrom, or its saved value is
        // dropped on load.
        debug = old.debug;

        // 版本号保持新版本的默认值
        // 新增的字段会自动使用默认值

        NightVisionHotkeyMod.LOGGER.info("User settings preserved during config update");
    }

    /**
     * Uses the same field list as mergeOldConfig plus configVersion; lists are shared by reference
     * with other, not copied.
     */
    private void copyFrom(ModConfig other) {
        this.configVersion = other.configVersion;
        this.cooldown = other.cooldown;
        this.persistent = other.persistent;
        this.autoDisableInBrightAreas = other.autoDisableInBrightAreas;
        this.brightnessThreshold = other.brightnessThreshold;
        this.checkInterval = other.checkInterval;
        this.playSounds = other.playSounds;
        this.soundVolume = other.soundVolume;
        this.soundPitch = other.soundPitch;
        this.actionbarEnabled = other.actionbarEnabled;
        this.actionbarOnEnable = other.actionbarOnEnable;
        this.actionbarOnDisable = other.actionbarOnDisable;
        this.actionbarAutoDisabled = other.actionbarAutoDisabled;
        this.worldWhitelistMode = other.worldWhitelistMode;
        this.worldWhitelist = other.worldWhitelist;
        this.worldBlacklistMode = other.worldBlacklistMode;
        this.worldBlacklist = other.worldBlacklist;
        this.messagePrefix = other.messagePrefix;
        this.messageEnabled = other.messageEnabled;
        this.messageDisabled = other.messageDisabled;
        this.messageCooldown = other.messageCooldown;
        this.messageNoPermission = other.messageNoPermission;
        this.messageWorldDisabled = other.messageWorldDisabled;
        this.messageReload = other.messageReload;
        this.debug = other.debug;
    }

    /**
     * Writes this instance's current fields over the whole file, so in-memory changes are recorded
     * and file edits that were never loaded are discarded.
     */
    public void save() {
        Path configPath = FabricLoader.getInstance().getConfigDir();
        File configFile = configPath.resolve("nightvision-hotkey.json").toFile();

        // 确保config目录存在
        File parentDir = configFile.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            if (parentDir.mkdirs()) {
                NightVisionHotkeyMod.LOGGER.info("Created config directory: " + parentDir.getAbsolutePath());
            } else {
                NightVisionHotkeyMod.LOGGER.error("Failed to create config directory: " + parentDir.getAbsolutePath());
                return;
            }
        }

        // Errors are logged, not thrown, so load() and the shutdown handler carry on after a
        // failed write.
        try (FileWriter writer = new FileWriter(configFile)) {
            GSON.toJson(this, writer);
            NightVisionHotkeyMod.LOGGER.info("Configuration saved to: " + configFile.getAbsolutePath());
        } catch (Exception e) {
            NightVisionHotkeyMod.LOGGER.error("Failed to save config", e);
        }
    }

    /**
     * Whitelist mode wins when both flags are set, and matching is exact String.equals. With the
     * default lists: whitelist on gives true for "world" and false for "creative_world"; whitelist
     * off with blacklist on gives false for "creative_world"; both off gives true for any name.
     */
    public boolean isWorldAllowed(String worldName) {
        if (worldWhitelistMode) {
            return worldWhitelist.contains(worldName);
        } else if (worldBlacklistMode) {
            return !worldBlacklist.contains(worldName);
        }
        return true;
    }
}
