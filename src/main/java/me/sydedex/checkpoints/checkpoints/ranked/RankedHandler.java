package me.sydedex.checkpoints.checkpoints.ranked;

import java.util.HashMap;

import me.sydedex.checkpoints.main.Checkpoints;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Timer state is static and shared by every caller, so starting it again overwrites the stored
 * task id and continues from the current counts.
 */
public class RankedHandler {

    static int timer = 0;
    static int millis = 0;
    static int seconds = 0;
    static int minutes = 0;
    static int hours = 0;
    static HashMap<Player, String> time = new HashMap<>();
    public RankedHandler() {

    }

    public static void startAndSendTimer(Player p) {

        timer = Bukkit.getScheduler().scheduleSyncRepeatingTask(Checkpoints.getInstance(), () -> {

            millis += 5;

            if (millis == 95) {
                seconds++;
                millis = 0;
            }
            if (seconds == 60) {
                minutes++;
                seconds = 0;
            }
            if (minutes == 60) {
                hours++;
                minutes = 0;
            }

            time.put(p, String.valueOf(hours) + "." + String.valueOf(minutes) + "." + String.valueOf(seconds) + "." + String.valueOf(millis));
            Checkpoints.getInstance().getNMS().sendActionbar(p, ChatColor.translateAlternateColorCodes('&', "&b&lTime: &a" + time.get(p)));
        }, 1, 0);
    }

    /**
     * Cancels the task id stored by the most recent start; the player argument is not used.
     */
    public static void stopTimer(Player p) {
        Bukkit.getScheduler().cancelTask(timer);
    }

    /**
     * Returns null for a player whose timer was never started.
     */
    public static String getTimer(Player p) {
        return time.get(p);
    }
}
