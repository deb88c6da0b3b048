/*
 * Tests the mod end to end. Each test writes config/nightvision-hotkey.json in a temporary folder,
 * runs MinecraftServer.main through Console.run on a script of console lines, and checks the
 * transcript plus the config and state files. A file without configVersion is merged onto the
 * defaults, and an unreadable one is backed up and replaced.
 */
package com.brinorio.nightvision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.console.Console.count;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.console.Console;

/** Each test starts the mod in the stand-in server, as the README's start command does. */
class NightVisionHotkeyModTest {

    @TempDir
    Path folder;

    private Path config() {
        return folder.resolve("config/nightvision-hotkey.json");
    }

    private void writeConfig(String json) throws IOException {
        Files.createDirectories(config().getParent());
        Files.writeString(config(), json);
    }

    /** Runs the server on these console lines, with edits among them, and returns what it printed. */
    private String run(Object... lines) throws Exception {
        return Console.run(MinecraftServer::main, folder.toString(), lines);
    }

    @Test
    void startCreatesTheConfigAndRegistersTheCommands() throws Exception {
        // The console is refused under all three names, and with no config file present the mod
        // writes the defaults at version 2.
        String output = run("/nv", "/nvh", "/nightvision toggle", "stop");
        assertTrue(output.contains("Created default configuration (v2)"), output);
        assertTrue(output.contains("Night Vision Hotkey Mod loaded successfully!"), output);
        assertEquals(3, count(output, "console <- Only players can use this command"), output);
        assertTrue(Files.readString(config()).contains("\"configVersion\": 2"));
    }

    @Test
    void oldConfigIsMergedOntoTheDefaultsAndAnUnreadableOneReplaced() throws Exception {
        // No configVersion, so the file counts as v1. The user's values must survive the merge,
        // and missing keys such as checkInterval come from the defaults.
        writeConfig("{\"cooldown\": 0, \"brightnessThreshold\": 9, \"messageReload\": \"Done\"}");
        String output = run("stop");
        assertTrue(output.contains("Config is outdated (v1"), output);
        String merged = Files.readString(config());
        assertTrue(merged.contains("\"configVersion\": 2") && merged.contains("\"cooldown\": 0")
            && merged.contains("\"brightnessThreshold\": 9") && merged.contains("\"messageReload\": \"Done\""), merged);
        assertTrue(merged.contains("\"checkInterval\": 20"), merged);

        // Invalid JSON falls back to the defaults, and the broken text is kept unchanged in a .bak
        // file beside the config.
        writeConfig("{ not json");
        output = run("stop");
        assertTrue(output.contains("Failed to load config, using defaults"), output);
        assertTrue(Files.readString(config()).contains("\"cooldown\": 500"));
        assertEquals("{ not json", Files.readString(folder.resolve("config/nightvision-hotkey.json.bak")));
    }

    @Test
    void commandsToggleNightVision() throws Exception {
        // Version 2 marks the file as current, and a cooldown of 0 lets every command count.
        writeConfig("{\"configVersion\": 2, \"cooldown\": 0}");
        // All four commands toggle (on, off, on, off), hence two adds and two removes.
        String output = run("join Steve", "Steve /nv", "Steve /nvh", "Steve /nightvision toggle", "Steve /nv toggle");
        assertEquals(2, count(output, "Steve <- effect added: night_vision"), output);
        assertEquals(2, count(output, "Steve <- effect removed: night_vision"), output);
        // The sound is expected at the player's own height of 64, and the particles one block
        // above it.
        assertTrue(output.contains("overworld <- sound field_14703 (players) at 0.0 64.0 0.0, volume 1.5, pitch 1.2"), output);
        assertTrue(output.contains("overworld <- particles field_11207 x20 at 0.0 65.0 0.0"), output);
        assertTrue(output.contains("overworld <- sound field_19344"), output);
        assertTrue(output.contains("overworld <- particles field_11251 x15"), output);
        assertTrue(output.contains("Steve <- action bar: Night Vision: ON"), output);
        assertTrue(output.contains("Steve <- action bar: Night Vision: OFF"), output);
        assertEquals(2, count(output, "Steve <- chat: [NV Fabric Edition] Night Vision enabled!"), output);
        assertEquals(2, count(output, "Steve <- chat: [NV Fabric Edition] Night Vision disabled!"), output);
    }

    @Test
    void onAndOffSetTheState() throws Exception {
        writeConfig("{\"configVersion\": 2, \"cooldown\": 0}");
        // Here on and off set the state rather than flip it: on, off and on add twice and remove
        // once, and the final bare /nv toggles off for the second remove.
        String output = run("join Steve", "Steve /nv on", "Steve /nvh off", "Steve /nightvision on", "Steve /nv");
        assertEquals(2, count(output, "Steve <- effect added"), output);
        assertEquals(2, count(output, "Steve <- effect removed"), output);
    }

    @Test
    void toggleIsRefusedInRuledOutWorldsAndWithinTheCooldown() throws Exception {
        writeConfig("{\"configVersion\": 2, \"worldBlacklistMode\": true, \"worldBlacklist\": [\"the_nether\"]}");
        // The nether is refused. The first overworld toggle adds the effect, and the immediate off
        // is held back by the default cooldown, so nothing is removed.
        String output = run("join Steve", "world Steve the_nether", "Steve /nv", "world Steve overworld",
            "Steve /nv", "Steve /nv off");
        assertTrue(output.contains("Steve <- chat: [NV Fabric Edition] Night vision is disabled in this world!"), output);
        assertTrue(output.contains("Steve <- chat: [NV Fabric Edition] Please wait before toggling again!"), output);
        assertEquals(1, count(output, "effect added"), output);
        assertFalse(output.contains("effect removed"), output);

        // Under the whitelist the overworld is refused and only the_end allows the toggle.
        writeConfig("{\"configVersion\": 2, \"worldWhitelistMode\": true, \"worldWhitelist\": [\"the_end\"]}");
        output = run("join Alex", "Alex /nv", "world Alex the_end", "Alex /nv");
        assertEquals(1, count(output, "Night vision is disabled in this world!"), output);
        assertEquals(1, count(output, "effect added"), output);
    }

    @Test
    void reloadRereadsTheConfigFile() throws Exception {
        // The edit comes after Steve joins, while the server runs; a player and the console can
        // both reload, and both must get the new message.
        String output = run("join Steve",
            Console.edit(config(), "Configuration reloaded successfully!", "Fresh settings!"),
            "Steve /nv reload", "/nvh reload");
        assertTrue(output.contains("Steve <- chat: [NV Fabric Edition] Fresh settings!"), output);
        assertTrue(output.contains("console <- [NV Fabric Edition] Fresh settings!"), output);
    }

    @Test
    void helpAndBareNightvisionShowTheHelp() throws Exception {
        // Bare /nightvision shows the help here, whereas bare /nv toggles.
        String output = run("join Steve", "Steve /nv help", "Steve /nightvision");
        assertEquals(2, count(output, "Steve <- chat: NightVisionHotkey v1.0.0"), output);
        assertEquals(2, count(output, "Steve <- chat: /nv on - Enable night vision"), output);
        assertFalse(output.contains("effect added"), output);
    }

    @Test
    void autoDisableTurnsNightVisionOffOnlyAboveTheThreshold() throws Exception {
        // Light 15 must be over the default threshold and 14 not; 20 ticks cover one default
        // checkInterval of 20.
        String output = run("join Steve", "join Alex", "Steve /nv", "Alex /nv", "light Steve 15", "light Alex 14", "tick 20");
        assertTrue(output.contains("Steve <- effect removed: night_vision"), output);
        assertTrue(output.contains("Steve <- action bar: Night Vision: Auto-disabled (too bright)"), output);
        assertTrue(output.contains("Steve <- chat: [NV Fabric Edition] Night Vision auto-disabled (too bright: light level 15)"), output);
        assertFalse(output.contains("Alex <- effect removed"), output);

        // An interval of 0 must still let the check run on the very next tick.
        writeConfig("{\"configVersion\": 2, \"checkInterval\": 0}");
        output = run("join Steve", "Steve /nv", "light Steve 15", "tick");
        assertTrue(output.contains("Steve <- effect removed: night_vision"), output);
    }

    @Test
    void statesAreSavedAndLoadedAtTheNextStart() throws Exception {
        String output = run("join Steve", "Steve /nv");
        // The save must be reported before the server starts stopping, not only at shutdown.
        assertTrue(output.substring(0, output.indexOf("[Server] Stopping")).contains("Saved 1 player states"), output);
        // States go to nightvision-states.json in the server folder itself, not under config.
        assertTrue(Files.readString(folder.resolve("nightvision-states.json")).contains(":true"));
        output = run("join Steve", "Steve /nv");
        assertTrue(output.contains("Loaded 1 player states"), output);
        // The state loaded at this start already has Steve on, so /nv turns the effect off.
        assertTrue(output.contains("Steve <- chat: [NV Fabric Edition] Night Vision disabled!"), output);
    }
}
