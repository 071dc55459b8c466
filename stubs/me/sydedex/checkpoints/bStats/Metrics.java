// Stand-in for the bStats statistics service (not rebuilt): it sends nothing. It ships in the
// plug-in jar, since no server provides it.
package me.sydedex.checkpoints.bStats;

import org.bukkit.plugin.Plugin;

public class Metrics {
    public Metrics(Plugin plugin) {
    }
}
