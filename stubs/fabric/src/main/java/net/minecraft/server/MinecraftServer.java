// Stand-in for a Fabric server. It empties Fabric's events, loads the mods on the classpath, lets
// them register commands, starts, then reads console lines (see the README) until "stop" or their
// end, and stops. What reaches players and worlds is printed.
// Its only argument is the game folder (default: the working folder); config/ is in it.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_7157;

import stubs.console.Console;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private final Map<String, class_3218> worlds = new HashMap<>();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private int joins;

    public static void main(String[] args) throws Exception {
        new MinecraftServer().run(Path.of(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize());
    }

    private void run(Path gameDir) throws Exception {
        Event.clearAll();
        FabricLoader.load(gameDir);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.DEDICATED);
        System.out.println("[Server] Done: the server has started");
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);

        Console.read(this::handle);
        System.out.println("[Server] Stopping the server");
        // Only SERVER_STOPPING fires here, whereas a Fabric server also fires SERVER_STOPPED once
        // shutdown has finished.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    private void handle(String line) {
        String[] words = line.split("\\s+");
        if (line.startsWith("/")) {
            execute(new class_2168(null), line.substring(1));
            return;
        }
        switch (words[0]) {
            case "join" -> {
                playerManager.method_14571().add(new class_3222(words[1], world("overworld"), joins++));
                System.out.println("[Server] " + words[1] + " joined the game");
            }
            case "quit" -> {
                playerManager.method_14571().remove(player(words[1]));
                System.out.println("[Server] " + words[1] + " left the game");
            }
            case "world" -> player(words[1]).teleport(world(words[2]));
            case "light" -> {
                class_3222 player = player(words[1]);
                player.method_51469().setLightLevel(player.method_24515(), Integer.parseInt(words[2]));
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    // Each simulated tick fires only END_SERVER_TICK, whereas a Fabric server also
                    // fires START_SERVER_TICK at the start of each tick.
                    ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
                }
            }
            default -> {
                if (words.length > 1 && words[1].startsWith("/")) {
                    execute(new class_2168(player(words[0])), line.substring(line.indexOf('/') + 1));
                } else {
                    System.out.println("[Server] Unknown console line: " + line);
                }
            }
        }
    }

    private void execute(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    private class_3222 player(String name) {
        return playerManager.method_14571().stream()
            .filter(player -> player.method_5477().getString().equals(name)).findFirst()
            .orElseThrow(() -> new IllegalArgumentException(name + " is not online"));
    }

    private class_3218 world(String path) {
        // Any name makes a new world on first use, unlike Minecraft, whose server keeps a fixed
        // set of worlds keyed by registry key.
        return worlds.computeIfAbsent(path, class_3218::new);
    }

    public class_3324 method_3760() {
        return playerManager;
    }
}
