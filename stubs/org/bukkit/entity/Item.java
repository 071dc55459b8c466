// Stand-in for Bukkit's org.bukkit.entity.Item: a dropped item.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item {
    ItemStack getItemStack();
}
