/*
 * Tests the Bukkit plug-in end to end. Each test writes or edits config.yml in a temporary folder,
 * runs Server.main through Console.run on a script of console lines, and checks the printed
 * transcript and the files left behind. Several runs inside one test share the folder, so a later
 * run sees the config and saved states of the earlier ones.
 */
package com.brinorio.nightvision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.console.Console.count;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.console.Console;

/** Each test starts the plug-in in the stand-in server, as the README's start command does. */
class NightVisionHotkeyTest {

    @TempDir
    Path folder;

    private Path config() {
        return folder.resolve("plugins/NightVisionHotkey/config.yml");
    }

    /** Writes the bundled config.yml with each "old=new" replacement made. */
    private void writeConfig(String... replacements) throws IOException {
        String text;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String replacement : replacements) {
            // The split is at the first '=' only, so the new text may itself contain '='.
            String[] parts = replacement.split("=", 2);
            // Fails the test when the old text is absent, so a changed bundled config breaks the
            // test instead of quietly leaving the setting as it was.
            assertTrue(text.contains(parts[0]), parts[0]);
            text = text.replace(parts[0], parts[1]);
        }
        Files.createDirectories(config().getParent());
        Files.writeString(config(), text);
    }

    /** Runs the server on these console lines, with edits among them, and returns what it printed. */
    private String run(Object... lines) throws Exception {
        return Console.run(Server::main, folder.toString(), lines);
    }

    @Test
    void startWritesTheConfigAndRegistersTheCommandAndItsAliases() throws Exception {
        // All three names reach the plug-in's command from the console, which refuses non-players;
        // the count of 3 shows that both aliases are registered.
        String output = run("/nightvision", "/nv", "/nvh", "stop");
        assertTrue(output.contains("[INFO] [NightVisionHotkey] Hotkey: Hold TORCH + press F"), output);
        assertEquals(3, count(output, "console <- Only players can use this command!"), output);
        assertTrue(Files.readString(config()).contains("config-version: 2"));
    }

    @Test
    void oldConfigIsMigratedKeepingTheUsersValuesAndNewerOneOnlyWarns() throws Exception {
        Files.createDirectories(config().getParent());
        // A file without config-version counts as old. Only hotkey.item also exists in the bundled
        // defaults, so exactly one setting carries over, the unknown key is dropped, and new
        // defaults such as {item} appear.
        Files.writeString(config(), "hotkey:\n  item: glowstone_dust\n  removed-option: 1\n");
        String output = run("stop");
        assertTrue(output.contains("Hotkey: Hold GLOWSTONE_DUST + press F"), output);
        assertTrue(output.contains("(1 of your settings were preserved)"), output);
        String migrated = Files.readString(config());
        assertTrue(migrated.contains("config-version: 2") && migrated.contains("{item}"), migrated);
        assertFalse(migrated.contains("removed-option"), migrated);

        // A newer version only warns and leaves the file byte for byte as written, and an unknown
        // item falls back to TORCH.
        Files.writeString(config(), "config-version: 3\nhotkey:\n  item: NO_SUCH_ITEM\n");
        output = run("stop");
        assertTrue(output.contains("[WARNING] [NightVisionHotkey] Config version is NEWER than plugin! (v3 > v2)"), output);
        assertTrue(output.contains("Invalid hotkey item 'NO_SUCH_ITEM', using TORCH"), output);
        assertEquals("config-version: 3\nhotkey:\n  item: NO_SUCH_ITEM\n", Files.readString(config()));

        // YAML that cannot be parsed must not be taken for an old config: no migration message
        // appears, and the file stays untouched.
        Files.writeString(config(), "hotkey:\n  item: [lantern\n");
        output = run("stop");
        assertFalse(output.contains("Config is outdated"), output);
        assertEquals("hotkey:\n  item: [lantern\n", Files.readString(config()));
    }

    @Test
    void commandTogglesNightVisionOnAndOff() throws Exception {
        // With the cooldown at 0, three toggles in a row all go through (on, off, on), giving two
        // adds and one remove.
        writeConfig("cooldown: 500=cooldown: 0");
        String output = run("join Steve", "Steve /nv", "Steve /nvh toggle", "Steve /nightvision");
        assertEquals(2, count(output, "Steve <- effect added: NIGHT_VISION"), output);
        assertEquals(1, count(output, "Steve <- effect removed: NIGHT_VISION"), output);
        // Effects are expected at y 65, one block above the join height of 64.
        assertTrue(output.contains("world <- particles VILLAGER_HAPPY x15 at 0.0 65.0 0.0"), output);
        assertTrue(output.contains("world <- sound BLOCK_BEACON_ACTIVATE at 0.0 65.0 0.0, volume 0.5, pitch 1.2"), output);
        assertTrue(output.contains("world <- particles SMOKE_NORMAL x15"), output);
        assertTrue(output.contains("world <- sound BLOCK_BEACON_DEACTIVATE"), output);
        assertTrue(output.contains("Steve <- action bar: Night Vision: ON"), output);
        assertTrue(output.contains("Steve <- action bar: Night Vision: OFF"), output);
    }

    @Test
    void toggleIsRefusedInRuledOutWorldsWithinTheCooldownAndWithoutPermission() throws Exception {
        // Relies on the bundled blacklist ruling out creative_world but not world; the second /nv
        // straight after the first hits the default 500 cooldown.
        writeConfig("blacklist-mode: false=blacklist-mode: true");
        String output = run("join Steve", "world Steve creative_world", "Steve /nv", "world Steve world",
            "Steve /nv", "Steve /nv", "join Alex", "perm Alex nightvision.use false", "Alex /nv");
        assertTrue(output.contains("Steve <- chat: [NV] Night vision is disabled in this world!"), output);
        assertTrue(output.contains("Steve <- chat: [NV] Please wait before toggling again!"), output);
        assertTrue(output.contains("Alex <- chat: [NV] You don't have permission to use this!"), output);
        assertEquals(1, count(output, "effect added"), output);

        // With both modes on, exactly one of the two worlds must be refused and the other must
        // give the effect; the test does not pin down which.
        writeConfig("whitelist-mode: false=whitelist-mode: true", "blacklist-mode: false=blacklist-mode: true");
        output = run("join Steve", "world Steve creative_world", "Steve /nv", "world Steve world_nether", "Steve /nv");
        assertEquals(1, count(output, "Night vision is disabled in this world!"), output);
        assertEquals(1, count(output, "Steve <- effect added"), output);
    }

    @Test
    void reloadNeedsItsPermissionAndRereadsTheFile() throws Exception {
        // Console.edit sits among the lines, so the file changes while the server runs. Steve
        // lacks the reload permission and operator Alex has it.
        String output = run("join Steve", "join Alex op", "Alex /nv help",
            Console.edit(config(), "item: TORCH", "item: LANTERN"), "Steve /nv reload", "Alex /nv reload", "Alex /nv help");
        assertTrue(output.contains("Steve <- chat: [NV] You don't have permission to use this!"), output);
        assertTrue(output.contains("Alex <- chat: [NV] Configuration reloaded successfully!"), output);
        assertTrue(output.contains("Alex <- chat: Hotkey: hold a torch and press F"), output);
        // Compared by position, so the lantern help must come after the reload message, not merely
        // somewhere in the output.
        assertTrue(output.indexOf("Alex <- chat: Hotkey: hold a lantern and press F") > output.indexOf("reloaded"), output);
    }

    @Test
    void helpAndUnknownArgumentsShowTheHelpWithTheItemsName() throws Exception {
        writeConfig("item: TORCH=item: GLOWSTONE_DUST");
        // An unknown argument falls back to the same help, hence the counts of 2; the item is
        // named in lower case with underscores as spaces.
        String output = run("join Steve", "Steve /nv help", "Steve /nv what");
        assertEquals(2, count(output, "Steve <- chat: Hotkey: hold a glowstone dust and press F"), output);
        assertEquals(2, count(output, "Steve <- chat: /nv reload - Reload the configuration"), output);
        assertFalse(output.contains("effect added"), output);
    }

    @Test
    void swapHandsWithTheHotkeyItemTogglesAndCancelsTheSwap() throws Exception {
        // STICK is not the hotkey item, so that swap goes through. TORCH with permission cancels
        // the swap and toggles, and Alex without permission keeps a normal swap.
        String output = run("join Steve", "swap Steve STICK", "swap Steve TORCH",
            "join Alex", "perm Alex nightvision.use false", "swap Alex TORCH");
        assertTrue(output.contains("Steve swapped hands: STICK is now in the off hand"), output);
        assertTrue(output.contains("Steve's hand swap was cancelled: TORCH stays in the main hand"), output);
        assertTrue(output.contains("Alex swapped hands: TORCH is now in the off hand"), output);
        assertEquals(1, count(output, "effect added"), output);

        // Matches the line after "item: TORCH", so only the hotkey's own enabled flag is switched
        // off.
        writeConfig("item: TORCH\n  enabled: true=item: TORCH\n  enabled: false");
        output = run("join Bob", "swap Bob TORCH");
        assertTrue(output.contains("Bob swapped hands: TORCH is now in the off hand"), output);
        assertFalse(output.contains("effect added"), output);
    }

    @Test
    void autoDisableTurnsNightVisionOffOnlyAboveTheLightLevel() throws Exception {
        // Steve at 15 must lose the effect while Alex at 14 keeps it, so the bundled threshold
        // must allow 14 but not 15; 10 ticks are expected to cover one check.
        String output = run("join Steve", "join Alex", "Steve /nv", "Alex /nv",
            "light Steve 15", "light Alex 14", "tick 10");
        assertTrue(output.contains("Steve <- effect removed: NIGHT_VISION"), output);
        assertTrue(output.contains("Steve <- chat: [NV] Night Vision: Auto-disabled (too bright) (light level: 15)"), output);
        assertTrue(output.contains("Steve <- action bar: Night Vision: Auto-disabled (too bright)"), output);
        assertFalse(output.contains("Alex <- effect removed"), output);
    }

    @Test
    void statesAreSavedOnQuitAndStopAndGivenBackOnJoin() throws Exception {
        // Quitting saves the state, and rejoining in the same run gives it back, so the effect is
        // added twice.
        String output = run("join Steve", "Steve /nv", "quit Steve", "join Steve");
        assertEquals(2, count(output, "Steve <- effect added: NIGHT_VISION"), output);

        // This run has no stop line, yet the next run must still restore Alex; Steve's state comes
        // from the first run in the same folder, and Bob never toggled.
        run("join Alex", "Alex /nv");
        output = run("join Alex", "join Steve", "join Bob");
        assertTrue(output.contains("Alex <- effect added") && output.contains("Steve <- effect added"), output);
        assertFalse(output.contains("Bob <- effect added"), output);
    }
}
