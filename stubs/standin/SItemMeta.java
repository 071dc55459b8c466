// Stand-in server: the meta of an item stack, a display name and lore.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.meta.ItemMeta;

public class SItemMeta implements ItemMeta {
    private String name = "";
    private List<String> lore = new ArrayList<>();

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public void setDisplayName(String name) {
        this.name = name == null ? "" : name;
    }

    @Override
    public List<String> getLore() {
        // No lore gives an empty list here, where CraftBukkit gives null.
        return new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? new ArrayList<String>() : new ArrayList<>(lore);
    }

    @Override
    public ItemMeta clone() {
        SItemMeta copy = new SItemMeta();
        copy.name = name;
        copy.lore = new ArrayList<>(lore);
        return copy;
    }
}
