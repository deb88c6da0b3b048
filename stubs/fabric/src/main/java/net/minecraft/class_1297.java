// Stand-in for Minecraft's entity (intermediary name class_1297).
package net.minecraft;

public abstract class class_1297 {
}
