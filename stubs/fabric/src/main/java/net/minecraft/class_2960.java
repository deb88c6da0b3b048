// Stand-in for Minecraft's identifier (intermediary name class_2960); method_12832 is its path.
package net.minecraft;

public record class_2960(String method_12832) {
}
