/*
 * Plays a particle burst and a sound at a player when something is enabled or disabled, taking
 * particle type, count, sound, volume and pitch from ConfigManager. Separate switches gate the
 * particles and the sound.
 */
package com.brinorio.nightvision.utils;

import com.brinorio.nightvision.managers.ConfigManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class EffectUtils {
    
    public static void playEnableEffects(Player player, ConfigManager config) {
        // Raised one block so the effects appear around the body rather than at the feet.
        Location loc = player.getLocation().add(0, 1, 0);
        
        if (config.areParticlesEnabled()) {
            // Spawned through the world, so nearby players see it too. The offsets spread
            // particles 0.3 sideways and 0.5 vertically, and 0.05 is the particle speed.
            player.getWorld().spawnParticle(
                config.getEnableParticle(),
                loc,
                config.getParticleAmount(),
                0.3, 0.5, 0.3,
                0.05
            );
        }
        
        if (config.areSoundsEnabled()) {
            // The sound plays at a world location, so others nearby also hear it.
            player.getWorld().playSound(
                loc,
                config.getEnableSound(),
                config.getSoundVolume(),
                config.getSoundPitch()
            );
        }
    }
    
    public static void playDisableEffects(Player player, ConfigManager config) {
        Location loc = player.getLocation().add(0, 1, 0);
        
        if (config.areParticlesEnabled()) {
            // Uses the same spread as the enable effect, but a slower speed of 0.02.
            player.getWorld().spawnParticle(
                config.getDisableParticle(),
                loc,
                config.getParticleAmount(),
                0.3, 0.5, 0.3,
                0.02
            );
        }
        
        if (config.areSoundsEnabled()) {
            player.getWorld().playSound(
                loc,
                config.getDisableSound(),
                config.getSoundVolume(),
                config.getSoundPitch()
            );
        }
    }
}
