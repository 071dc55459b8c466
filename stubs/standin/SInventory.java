// Stand-in server: an inventory, a player's (36 slots) or a menu with a title.
package standin;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class SInventory implements PlayerInventory {
    private final ItemStack[] items;
    final String title;

    SInventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // A server stores a copy, so later changes to the given stack do not reach the slot.
        items[index] = item == null ? null : item.clone();
    }

    @Override
    public void clear() {
        java.util.Arrays.fill(items, null);
    }
}
