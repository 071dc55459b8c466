// Stand-in for Bukkit's org.bukkit.World (see standin.SWorld).
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    String getName();

    Location getSpawnLocation();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);
}
