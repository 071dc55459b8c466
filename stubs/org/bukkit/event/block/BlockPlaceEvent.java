// Stand-in for Bukkit's org.bukkit.event.block.BlockPlaceEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockPlaceEvent extends BlockEvent {
    /**
     * Bukkit's constructor takes more arguments.
     */
    public BlockPlaceEvent(Block placed, Player player) {
        super(placed, player);
    }

    public Block getBlockPlaced() {
        return getBlock();
    }
}
