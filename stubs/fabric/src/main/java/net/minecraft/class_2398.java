// Stand-in for Minecraft's particle types (intermediary name class_2398).
package net.minecraft;

public final class class_2398 {
    public static final class_2394 field_11207 = new class_2394("field_11207");
    public static final class_2394 field_11251 = new class_2394("field_11251");

    private class_2398() {
    }
}
