// Stand-in for Bukkit's org.bukkit.Sound: the names that the plug-in's code and defaults use.
package org.bukkit;

public enum Sound {
    NOTE_PLING, BLOCK_NOTE_PLING, BLOCK_NOTE_BLOCK_PLING, ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP
}
