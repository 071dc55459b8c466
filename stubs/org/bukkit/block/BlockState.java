// Stand-in for Bukkit's org.bukkit.block.BlockState.
package org.bukkit.block;

import org.bukkit.World;

public interface BlockState {
    World getWorld();

    int getX();

    int getY();

    int getZ();
}
