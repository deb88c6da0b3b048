// Stand-in for Bukkit's World: prints the particles and sounds played in it and keeps the light
// level of each block (0 where none is set).
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<Block, Integer> lightLevels = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        System.out.println(name + " <- particles " + particle + " x" + count + " at " + location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println(name + " <- sound " + sound + " at " + location + ", volume " + volume + ", pitch " + pitch);
    }

    public int getLightLevel(Block block) {
        return lightLevels.getOrDefault(block, 0);
    }

    public void setLightLevel(Block block, int level) {
        lightLevels.put(block, level);
    }
}
