package me.sydedex.checkpoints.checkpoints.ranked;

import java.util.HashMap;

import me.sydedex.checkpoints.main.Checkpoints;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Each started timer counts from 0 in its own task, kept per player so that stopTimer cancels
 * that player's task.
 */
public class RankedHandler {

    static HashMap<Player, Integer> timers = new HashMap<>();
    static HashMap<Player, String> time = new HashMap<>();

    public static void startAndSendTimer(Player p) {
        // A timer still running for the player is replaced, not left running beside the new one.
        stopTimer(p);
        timers.put(p, Bukkit.getScheduler().scheduleSyncRepeatingTask(Checkpoints.getInstance(), new Runnable() {
            int millis = 0;
            int seconds = 0;
            int minutes = 0;
            int hours = 0;

            @Override
            public void run() {

                millis += 5;

                if (millis == 100) {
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

                time.put(p, hours + "." + minutes + "." + seconds + "." + millis);
                Checkpoints.getInstance().getNMS().sendActionbar(p, ChatColor.translateAlternateColorCodes('&', "&b&lTime: &a" + time.get(p)));
            }
        }, 1, 0));
    }

    /**
     * Cancels the task of the player's timer; 0, for a player whose timer was never started, is
     * no task.
     */
    public static void stopTimer(Player p) {
        Bukkit.getScheduler().cancelTask(timers.getOrDefault(p, 0));
    }

    /**
     * Returns null for a player whose timer was never started.
     */
    public static String getTimer(Player p) {
        return time.get(p);
    }
}
