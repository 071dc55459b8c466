// Stand-in for Bukkit's org.bukkit.scheduler.BukkitScheduler (see standin.SScheduler).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Only five of Bukkit's scheduler methods are declared in this stub.
 */
public interface BukkitScheduler {
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

    int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);

    void cancelTask(int taskId);
}
