// Stand-in for Bukkit's Player: an online player with permissions, potion effects and a location;
// what reaches the player is printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Holds a player's permissions, effect types and location as a class, where Bukkit's Player is an
 * interface; ops hold every permission, even those Bukkit defaults to false; a setPermission value
 * overrides op and defaults; only effect types are kept; addPotionEffect always returns true;
 * teleport returns nothing.
 */
public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final Set<String> defaultPermissions;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Set<PotionEffectType> effects = EnumSet.noneOf(PotionEffectType.class);
    private Location location;

    /** An op holds every permission; anyone else those that plugin.yml gives to everyone. */
    public Player(String name, boolean op, Set<String> defaultPermissions, Location location) {
        this.name = name;
        this.op = op;
        this.defaultPermissions = defaultPermissions;
        this.location = location;
    }

    /** As on an offline-mode server, the UUID comes from the name. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public boolean hasPermission(String permission) {
        return permissions.getOrDefault(permission, op || defaultPermissions.contains(permission));
    }

    /** Grants or takes one permission, as a permissions plug-in would. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.add(effect.getType());
        System.out.println(name + " <- effect added: " + effect.getType());
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        if (effects.remove(type)) {
            System.out.println(name + " <- effect removed: " + type);
        }
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(name + " <- chat: " + ChatColor.stripColor(message));
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            String where = type == ChatMessageType.ACTION_BAR ? " <- action bar: " : " <- chat: ";
            System.out.println(name + where + BaseComponent.toPlainText(components));
        }
    }
}
