// Stand-in for Minecraft's command source (intermediary name class_2168): a player, or the console
// when it has no entity. Replies reach the player's chat or are printed for the console.
package net.minecraft;

import java.util.function.Supplier;

public class class_2168 {
    private final class_3222 player;

    public class_2168(class_3222 player) {
        this.player = player;
    }

    public class_1297 method_9228() {
        return player;
    }

    public void method_9213(class_2561 message) {
        send(message);
    }

    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        send(message.get());
    }

    private void send(class_2561 message) {
        if (player != null) {
            player.method_7353(message, false);
        } else {
            System.out.println("console <- " + class_3222.plain(message));
        }
    }
}
