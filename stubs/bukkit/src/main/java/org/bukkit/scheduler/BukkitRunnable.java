// Stand-in for Bukkit's BukkitRunnable: a task the server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    /** Runs after delay ticks (at least one), then every period ticks. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        plugin.getServer().scheduleTimer(this, delay, period);
    }
}
