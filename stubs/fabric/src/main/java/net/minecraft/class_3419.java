// Stand-in for Minecraft's sound category (intermediary name class_3419).
package net.minecraft;

public record class_3419(String name) {
}
