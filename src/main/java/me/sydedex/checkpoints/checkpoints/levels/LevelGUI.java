/*
 * Builds and handles a paged chest menu that lists the plugin's levels and lets a player join one
 * by clicking it. openLevelGUI fills up to 36 slots with valid levels and records, per player,
 * which slot holds which level and which page is open. It then adds a close button and page
 * buttons to the bottom row. onInventoryClick recognises the menu by its title, blocks item
 * movement, and uses those per-player maps to join a level, close the menu or reopen it on another
 * page.
 */
package me.sydedex.checkpoints.checkpoints.levels;

import java.util.HashMap;
import java.util.List;

import me.sydedex.checkpoints.main.CPPlayer;
import me.sydedex.checkpoints.main.Checkpoints;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LevelGUI implements Listener {

    /**
     * Slot-to-level map for each player, replaced with a fresh map every time that player's menu
     * is opened.
     */
    private static HashMap<Player, HashMap<Integer, Level>> levelSlots = new HashMap<>();
    private static HashMap<Player, Integer> pages = new HashMap<>();
    /**
     * Read from the config once, when the class is initialised; the click handler matches views by
     * this exact string.
     */
    private static String title = color(Checkpoints.getInstance().getConfig().getString("settings.levelMenuTitle"));

    private static String color(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    /**
     * Returns false and messages the player when there are no levels; otherwise opens the menu and
     * returns true.
     */
    public static boolean openLevelGUI(Player p, int page) {


        int pageCount = 1;
        List<Level> levels = Level.getLevels();
        if (levels == null || levels.isEmpty()) {
            p.sendMessage(ChatColor.RED + "Couldn't find any levels");
            return false;
        }
        // The page count is the ceiling of size / 36, so 80 levels give 80 / 36 = 2 with remainder
        // 8, making 3 pages.
        if (levels.size() > 36) {
            pageCount = levels.size() / 36;
            if (levels.size() % 36 > 0) pageCount++;
        }
        if (pageCount > 1) {
            if (page > 1 && page <= pageCount) {
                // Page 2 starts at index 36 and page 3 at index 72; a page outside 2..pageCount
                // leaves the list starting at the first level.
                int part = 36 * page - 36;
                levels = levels.subList(part, levels.size());
            }
        }
        int j = 0;
        int inventorySize = 54;

        // Rows are sized to the remaining entries plus one control row, so 20 levels give 36
        // slots. More than 36 entries keep 54, and the loop below stops at 36.
        if(levels.size()>0 && levels.size() <= 9) inventorySize = 18;
        else if(levels.size()>9 && levels.size() <= 18) inventorySize = 27;
        else if(levels.size()>18 && levels.size() <= 27) inventorySize = 36;
        else if(levels.size()>27 && levels.size() <= 36) inventorySize = 45;

        Inventory gui = Bukkit.createInventory(null, inventorySize, title);
        levelSlots.put(p, new HashMap<>());

        for (Level l : levels) {
            // A page holds 36 levels, as the page count above assumes; the bottom row holds the controls.
            if (j >= 36) break;
            if (l.isValid()) {
                ItemStack item = l.getMenuItem();
                ItemMeta im = item.getItemMeta();
                im.setDisplayName(color(l.getDisplayName()));
                im.setLore(l.getMenuItemLore());
                item.setItemMeta(im);
                gui.setItem(j, item);
                // Only valid levels take a slot, so slots stay packed and this player's
                // slot-to-level map is what a click resolves.
                levelSlots.get(p).put(j, l);
                j++;
            }
        }

        // The config value has the form "material:data"; the data byte is only parsed when
        // XMaterial reports a pre-flattening server.
        String[] closeItem = Checkpoints.getInstance().getConfig().getString("settings.inventoryCloseItem").split(":");
        ItemStack close = new ItemStack(Material.valueOf(closeItem[0].toUpperCase()));
        if (!XMaterial.isNewVersion())
            close = new ItemStack(Material.valueOf(closeItem[0].toUpperCase()), 1, (short) Byte.parseByte(closeItem[1]));
        ItemMeta im = close.getItemMeta();
        im.setDisplayName(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("settings.inventoryCloseItemName")));
        close.setItemMeta(im);
        // The close button sits in the middle of the bottom row, at slot 49 in a 54-slot menu.
        gui.setItem((inventorySize-5), close);

        // Page buttons are built only when there is more than one page or the requested page isn't
        // 1.
        if (pageCount != 1 || page != 1) {
            String[] pageItem = Checkpoints.getInstance().getConfig().getString("settings.levelPageItem").split(":");
            ItemStack paper = new ItemStack(Material.valueOf(pageItem[0].toUpperCase()));
            if (!XMaterial.isNewVersion())
                paper = new ItemStack(Material.valueOf(pageItem[0].toUpperCase()), 1, (short) Byte.parseByte(pageItem[1]));
            im = paper.getItemMeta();
            if (page > 1) {
                im.setDisplayName(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("settings.levelPreviousPageItemName")));
                paper.setItemMeta(im);
                // "Previous" takes the first slot of the bottom row, and "next" takes the last,
                // matching the click handler's checks.
                gui.setItem((inventorySize-9), paper);
            }
            if (page < pageCount) {
                im.setDisplayName(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("settings.levelNextPageItemName")));
                paper.setItemMeta(im);
                gui.setItem((inventorySize-1), paper);
            }
        }

        // remember the open page so the page buttons know where to go
        LevelGUI.pages.put(p, page);
        p.openInventory(gui);
        return true;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (e.getClickedInventory() == null) return;
        if (e.getView().getTitle().equals(title)) {
            // The click is cancelled before any other check, so no item in either inventory of
            // this view can be moved.
            e.setCancelled(true);
            Player p = (Player) e.getWhoClicked();
            CPPlayer cpp = CPPlayer.getPlayer(e.getWhoClicked().getUniqueId());
            ItemStack clicked = e.getCurrentItem();
            // Raw slots number the top inventory first, so clicks in the player's own inventory
            // fall at or beyond its size and match no branch below.
            int slot = e.getRawSlot();
            HashMap<Integer, Level> levelSlots = LevelGUI.levelSlots.get(p);
            if (clicked == null || clicked.getType() == Material.AIR) return;
            // Every row above the bottom one holds levels; the bottom row holds the controls.
            if (slot < e.getView().getTopInventory().getSize() - 9) {
                if (levelSlots == null || levelSlots.isEmpty()) {
                    p.closeInventory();
                    return;
                }
                // A slot left empty by a skipped invalid level, or a map from another page, closes
                // the menu instead of joining.
                if (levelSlots.get(slot) == null) {
                    p.closeInventory();
                    return;
                }
                cpp.join(levelSlots.get(slot));

            } else if (slot == e.getView().getTopInventory().getSize() - 5) {
                p.closeInventory();
            } else if (slot == e.getView().getTopInventory().getSize() - 9 || slot == e.getView().getTopInventory().getSize() - 1) {
                // The stored page is shifted by one and the menu is reopened, which replaces this
                // player's slot map and page entry.
                if (slot == e.getView().getTopInventory().getSize() - 9)
                    openLevelGUI(p, pages.get(p) - 1);
                else
                    openLevelGUI(p, pages.get(p) + 1);
            }
        }
    }

}
