// Stand-in for Minecraft's status effect type (intermediary name class_1291).
package net.minecraft;

public record class_1291(String name) {
}
