// Stand-in for Minecraft's server world (intermediary name class_3218): prints the sounds and
// particles played in it and keeps the light level of each block (0 where none is set).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Minecraft, sounds and particles are printed, not sent; the particle call returns true
 * whatever the viewer's distance, and no lighting is computed.
 */
public class class_3218 {
    private final class_5321 key;
    private final Map<class_2338, Integer> lightLevels = new HashMap<>();

    public class_3218(String path) {
        this.key = new class_5321(new class_2960(path));
    }

    public class_5321 method_27983() {
        return key;
    }

    public void method_43128(class_1297 except, double x, double y, double z, class_3414 sound,
                             class_3419 category, float volume, float pitch) {
        System.out.println(key.method_29177().method_12832() + " <- sound " + sound.name() + " (" + category.name()
            + ") at " + x + " " + y + " " + z + ", volume " + volume + ", pitch " + pitch);
    }

    public boolean method_14166(class_3222 viewer, class_2394 particle, boolean force, boolean important,
                                double x, double y, double z, int count,
                                double offsetX, double offsetY, double offsetZ, double speed) {
        System.out.println(key.method_29177().method_12832() + " <- particles " + particle.name() + " x" + count
            + " at " + x + " " + y + " " + z);
        return true;
    }

    public int method_22339(class_2338 pos) {
        return lightLevels.getOrDefault(pos, 0);
    }

    public void setLightLevel(class_2338 pos, int level) {
        lightLevels.put(pos, level);
    }
}
