// Stand-in for Bukkit's org.bukkit.event.block.BlockEvent, cancellable as its subclasses here are.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

/**
 * Bukkit's BlockEvent has no player; this adds getPlayer.
 */
public abstract class BlockEvent extends CancellableEvent {
    private final Block block;
    private final Player player;

    protected BlockEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }
}
