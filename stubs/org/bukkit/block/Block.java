// Stand-in for Bukkit's org.bukkit.block.Block (see standin.SBlock).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    Material getType();

    byte getData();

    BlockState getState();

    boolean breakNaturally();

    Location getLocation();

    World getWorld();

    int getX();

    int getY();

    int getZ();
}
