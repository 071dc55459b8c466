/*
 * Sends action bar text to one player or to all players by reading the server's Bukkit version
 * string and passing the call to the Actionbars_* class built for that version. The four public
 * methods repeat the same chain of version tests with the same version-to-class mapping. They
 * differ only in which target method they call and which arguments they pass on. The tests are
 * separate if statements rather than an else-if chain, so every test runs, and a server whose
 * version string matches none of them gets no message and no error.
 */
package me.sydedex.checkpoints.actionbars;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Holds only static dispatch methods and keeps no state between calls, so the version string is
 * read again for every test in every call.
 */
public class Actionbars_matching {
    /**
     * Shows the message to a single player through the handler chosen for the running version;
     * nothing is sent if no version test matches.
     */
    public static void sendActionbar(Player player, String message)
    {
        // Older releases are matched by case-insensitive equality with the whole version string,
        // so a build such as "1.8.4-R0.1-SNAPSHOT" matches none of the 1.8 tests.
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.8-R0.1-SNAPSHOT"))
        {
            Actionbars_1_8_R1.sendActionbar(player, message);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.8.3-R0.1-SNAPSHOT"))
        {
            Actionbars_1_8_R2.sendActionbar(player, message);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.8.8-R0.1-SNAPSHOT"))
        {
            Actionbars_1_8_R3.sendActionbar(player, message);
        }
        // Both 1.9 and 1.9.2 go to the same handler, while 1.9.4 gets its own handler below.
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.9-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equalsIgnoreCase("1.9.2-R0.1-SNAPSHOT"))
        {
            Actionbars_1_9_R1.sendActionbar(player, message);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.9.4-R0.1-SNAPSHOT"))
        {
            Actionbars_1_9_R2.sendActionbar(player, message);
        }
        // From 1.10 on, a substring test is used, so any minor release such as
        // "1.10.2-R0.1-SNAPSHOT" reaches the 1.10 handler.
        if(Bukkit.getBukkitVersion().contains("1.10"))
        {
            Actionbars_1_10_R1.sendActionbar(player, message);
        }
        if(Bukkit.getBukkitVersion().contains("1.11"))
        {
            Actionbars_1_11_R1.sendActionbar(player, message);
        }
        if(Bukkit.getBukkitVersion().contains("1.12"))
        {
            Actionbars_1_12_R1.sendActionbar(player, message);
        }

    }

    /**
     * Timed variant: the plugin, player, text and duration go unchanged to the matched handler,
     * which decides how the duration is used.
     */
    public static void sendActionbar(Plugin plugin, Player player, String msg, int duration) {
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.8-R0.1-SNAPSHOT"))
        {
            Actionbars_1_8_R1.sendActionbar(plugin, player, msg, duration);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.8.3-R0.1-SNAPSHOT"))
        {
            Actionbars_1_8_R2.sendActionbar(plugin, player, msg, duration);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.8.8-R0.1-SNAPSHOT"))
        {
            Actionbars_1_8_R3.sendActionbar(plugin, player, msg, duration);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.9-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equalsIgnoreCase("1.9.2-R0.1-SNAPSHOT"))
        {
            Actionbars_1_9_R1.sendActionbar(plugin, player, msg, duration);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.9.4-R0.1-SNAPSHOT"))
        {
            Actionbars_1_9_R2.sendActionbar(plugin, player, msg, duration);
        }
        if(Bukkit.getBukkitVersion().contains("1.10"))
        {
            Actionbars_1_10_R1.sendActionbar(plugin, player, msg, duration);
        }
        if(Bukkit.getBukkitVersion().contains("1.11"))
        {
            Actionbars_1_11_R1.sendActionbar(plugin, player, msg, duration);
        }
        if(Bukkit.getBukkitVersion().contains("1.12"))
        {
            Actionbars_1_12_R1.sendActionbar(plugin, player, msg, duration);
        }

    }

    /**
     * Broadcast variant; the matched handler does the sending, and this method only chooses which
     * handler that is.
     */
    public static void broadcastActionbar(String message)
    {
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.8-R0.1-SNAPSHOT"))
        {
            Actionbars_1_8_R1.broadcastActionbar(message);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.8.3-R0.1-SNAPSHOT"))
        {
            Actionbars_1_8_R2.broadcastActionbar(message);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.8.8-R0.1-SNAPSHOT"))
        {
            Actionbars_1_8_R3.broadcastActionbar(message);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.9-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equalsIgnoreCase("1.9.2-R0.1-SNAPSHOT"))
        {
            Actionbars_1_9_R1.broadcastActionbar(message);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.9.4-R0.1-SNAPSHOT"))
        {
            Actionbars_1_9_R2.broadcastActionbar(message);
        }
        if(Bukkit.getBukkitVersion().contains("1.10"))
        {
            Actionbars_1_10_R1.broadcastActionbar(message);
        }
        if(Bukkit.getBukkitVersion().contains("1.11"))
        {
            Actionbars_1_11_R1.broadcastActionbar(message);
        }
        if(Bukkit.getBukkitVersion().contains("1.12"))
        {
            Actionbars_1_12_R1.broadcastActionbar(message);
        }

    }

    /**
     * Timed broadcast; the plugin and duration are passed through without checks, so a zero or
     * negative duration reaches the handler as given.
     */
    public static void broadcastActionbar(Plugin plugin, String msg, int duration) {
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.8-R0.1-SNAPSHOT"))
        {
            Actionbars_1_8_R1.broadcastActionbar(plugin, msg, duration);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.8.3-R0.1-SNAPSHOT"))
        {
            Actionbars_1_8_R2.broadcastActionbar(plugin, msg, duration);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.8.8-R0.1-SNAPSHOT"))
        {
            Actionbars_1_8_R3.broadcastActionbar(plugin, msg, duration);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.9-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equalsIgnoreCase("1.9.2-R0.1-SNAPSHOT"))
        {
            Actionbars_1_9_R1.broadcastActionbar(plugin, msg, duration);
        }
        if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.9.4-R0.1-SNAPSHOT"))
        {
            Actionbars_1_9_R2.broadcastActionbar(plugin, msg, duration);
        }
        if(Bukkit.getBukkitVersion().contains("1.10"))
        {
            Actionbars_1_10_R1.broadcastActionbar(plugin, msg, duration);
        }
        if(Bukkit.getBukkitVersion().contains("1.11"))
        {
            Actionbars_1_11_R1.broadcastActionbar(plugin, msg, duration);
        }
        // Example: version "1.12.2-R0.1-SNAPSHOT" fails every earlier test and contains only
        // "1.12", so exactly one handler runs.
        if(Bukkit.getBukkitVersion().contains("1.12"))
        {
            Actionbars_1_12_R1.broadcastActionbar(plugin, msg, duration);
        }

    }


}
