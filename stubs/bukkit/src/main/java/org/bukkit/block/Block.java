// Stand-in for Bukkit's Block: a block position whose light level its world keeps.
package org.bukkit.block;

import org.bukkit.World;

public record Block(World world, int x, int y, int z) {
    public int getLightLevel() {
        return world.getLightLevel(this);
    }
}
