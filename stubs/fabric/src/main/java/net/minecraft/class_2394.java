// Stand-in for Minecraft's particle type (intermediary name class_2394), named by its field.
package net.minecraft;

public record class_2394(String name) {
}
