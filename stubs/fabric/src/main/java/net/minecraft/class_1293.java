// Stand-in for Minecraft's status effect instance (intermediary name class_1293).
package net.minecraft;

public record class_1293(class_1291 effect, int duration, int amplifier, boolean ambient,
                         boolean showParticles, boolean showIcon) {
}
