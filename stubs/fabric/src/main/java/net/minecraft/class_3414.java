// Stand-in for Minecraft's sound event (intermediary name class_3414), named by its field.
package net.minecraft;

public record class_3414(String name) {
}
