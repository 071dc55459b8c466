// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryMoveItemEvent (hoppers; never fired here).
package org.bukkit.event.inventory;

import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryMoveItemEvent extends CancellableEvent {
    /**
     * Item only; Bukkit's also gives source, destination.
     */
    private final ItemStack item;

    public InventoryMoveItemEvent(ItemStack item) {
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }
}
