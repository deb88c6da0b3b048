// Stand-in for Bukkit's Material: a few item types, looked up by name.
package org.bukkit;

public enum Material {
    AIR, STONE, STICK, TORCH, SOUL_TORCH, LANTERN, GLOWSTONE_DUST
}
