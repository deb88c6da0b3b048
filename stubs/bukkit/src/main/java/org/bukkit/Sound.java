// Stand-in for Bukkit's Sound: a few sounds, looked up by name.
package org.bukkit;

public enum Sound {
    BLOCK_BEACON_ACTIVATE, BLOCK_BEACON_DEACTIVATE, ENTITY_EXPERIENCE_ORB_PICKUP
}
