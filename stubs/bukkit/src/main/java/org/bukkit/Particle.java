// Stand-in for Bukkit's Particle: a few particle types, looked up by name.
package org.bukkit;

public enum Particle {
    VILLAGER_HAPPY, SMOKE_NORMAL, FLAME, END_ROD
}
