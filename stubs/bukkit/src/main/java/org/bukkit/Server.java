// Stand-in for a Bukkit server. It loads the plug-in that plugin.yml names, with its commands and
// permission defaults, enables it, then reads console lines (see the README) until "stop" or their
// end, and disables it. What reaches players and worlds is printed.
// Its only argument is the server folder (default: the working folder); plug-ins keep their data in
// plugins/<name>/ there.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import stubs.console.Console;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    /** Each timer task with its next tick and its period. */
    private final Map<Runnable, long[]> timers = new LinkedHashMap<>();
    private final CommandSender console = message -> System.out.println("console <- " + ChatColor.stripColor(message));
    private long ticks;
    private int joins;

    public static void main(String[] args) throws Exception {
        new Server().run(new File(args.length > 0 ? args[0] : "."));
    }

    @SuppressWarnings("unchecked")
    private void run(File folder) throws Exception {
        Bukkit.server = this;
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((name, settings) -> {
            PluginCommand command = new PluginCommand(name);
            commands.put(name, command);
            if (settings != null) {
                ((List<String>) settings.getOrDefault("aliases", List.of())).forEach(alias -> commands.put(alias, command));
            }
        });
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((name, settings) -> {
            // Only a YAML default of true is recorded here; Bukkit also honours op and not op
            // defaults, and uses op when none is given.
            if (Boolean.TRUE.equals(settings.get("default"))) {
                defaultPermissions.add(name);
            }
        });
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        System.out.println("[Server] Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();

        Console.read(this::handle);
        System.out.println("[Server] Disabling " + name);
        plugin.onDisable();
    }

    private void handle(String line) {
        String[] words = line.split("\\s+");
        if (line.startsWith("/")) {
            dispatch(console, line.substring(1));
            return;
        }
        switch (words[0]) {
            case "join" -> {
                Player player = new Player(words[1], words.length > 2 && words[2].equals("op"), defaultPermissions,
                    new Location(world("world"), joins++, 64, 0));
                players.put(player.getName(), player);
                System.out.println("[Server] " + player.getName() + " joined the game");
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "perm" -> player(words[1]).setPermission(words[2], Boolean.parseBoolean(words[3]));
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
                players.remove(words[1]);
                System.out.println("[Server] " + words[1] + " left the game");
            }
            case "world" -> {
                Location at = player(words[1]).getLocation();
                player(words[1]).teleport(new Location(world(words[2]), at.getX(), at.getY(), at.getZ()));
            }
            case "light" -> {
                Location location = player(words[1]).getLocation();
                location.getWorld().setLightLevel(location.getBlock(), Integer.parseInt(words[2]));
            }
            case "swap" -> {
                Material item = Material.valueOf(words[2].toUpperCase());
                PlayerSwapHandItemsEvent event = new PlayerSwapHandItemsEvent(player(words[1]), new ItemStack(item));
                pluginManager.callEvent(event);
                System.out.println("[Server] " + words[1] + (event.isCancelled()
                    ? "'s hand swap was cancelled: " + item + " stays in the main hand"
                    : " swapped hands: " + item + " is now in the off hand"));
            }
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            default -> {
                if (words.length > 1 && words[1].startsWith("/")) {
                    dispatch(player(words[0]), line.substring(line.indexOf('/') + 1));
                } else {
                    System.out.println("[Server] Unknown console line: " + line);
                }
            }
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            ticks++;
            timers.forEach((task, timer) -> {
                if (ticks >= timer[0]) {
                    timer[0] = ticks + timer[1];
                    task.run();
                }
            });
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public List<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public void scheduleTimer(Runnable task, long delay, long period) {
        // Timers move on only when a tick line is read, not in real time as on a running Bukkit
        // server.
        timers.put(task, new long[] {ticks + Math.max(1, delay), Math.max(1, period)});
    }
}
