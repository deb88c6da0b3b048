// Stand-in for Minecraft's sound events (intermediary name class_3417).
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14703 = new class_3414("field_14703");
    public static final class_3414 field_19344 = new class_3414("field_19344");

    private class_3417() {
    }
}
