// Stand-in for Minecraft's server player (intermediary name class_3222): an online player with
// effects, a world and a position; what reaches the player is printed, colour codes left out.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class class_3222 extends class_1297 {
    private final String name;
    private final double x;
    private final Set<class_1291> effects = new HashSet<>();
    private class_3218 world;

    public class_3222(String name, class_3218 world, double x) {
        this.name = name;
        this.world = world;
        this.x = x;
    }

    /** As on an offline-mode server, the UUID comes from the name. */
    public UUID method_5667() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_3218 method_51469() {
        return world;
    }

    public void teleport(class_3218 world) {
        this.world = world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return 64;
    }

    public double method_23321() {
        return 0;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), 64, 0);
    }

    public class_3419 method_5634() {
        return new class_3419("players");
    }

    public boolean method_6092(class_1293 effect) {
        effects.add(effect.effect());
        System.out.println(name + " <- effect added: " + effect.effect().name());
        return true;
    }

    public boolean method_6016(class_1291 effect) {
        boolean removed = effects.remove(effect);
        if (removed) {
            System.out.println(name + " <- effect removed: " + effect.name());
        }
        return removed;
    }

    /** Chat, or the action bar when actionBar is true. */
    public void method_7353(class_2561 message, boolean actionBar) {
        System.out.println(name + (actionBar ? " <- action bar: " : " <- chat: ") + plain(message));
    }

    static String plain(class_2561 message) {
        return message.getString().replaceAll("\u00a7.", "");
    }
}
