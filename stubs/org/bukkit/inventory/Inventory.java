// Stand-in for Bukkit's org.bukkit.inventory.Inventory (see standin.SInventory).
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    void clear();
}
