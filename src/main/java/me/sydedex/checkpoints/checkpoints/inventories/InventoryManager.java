/*
 * Builds the in-level hotbar and puts back each player's earlier inventory when they leave a
 * level. setInventory stores a snapshot of the 36 main slots per UUID in a static map; the
 * snapshot only holds the player's own items if it is taken before onJoin clears the inventory. On
 * a level join, slots 4, 8 and 6 receive the return, leave and visibility items. Clicks on these
 * are matched by display name, or by redstone type, to teleport to the checkpoint, leave the level
 * or toggle visibility. Level leave, server quit and level finish each restore the snapshot and
 * drop it.
 */
package me.sydedex.checkpoints.checkpoints.inventories;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.UUID;

import me.sydedex.checkpoints.checkpoints.enums.HidingType;
import me.sydedex.checkpoints.events.LevelFinishEvent;
import me.sydedex.checkpoints.events.LevelJoinEvent;
import me.sydedex.checkpoints.events.LevelLeaveEvent;
import me.sydedex.checkpoints.main.CPPlayer;
import me.sydedex.checkpoints.main.Checkpoints;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

@SuppressWarnings("deprecation")
public class InventoryManager implements Listener {

    /**
     * UUID to (slot index to item); filled by setInventory and emptied by restoreInventory, with
     * null values for empty slots.
     */
    private static HashMap<UUID, HashMap<Integer, ItemStack>> items = new HashMap<>();
    private static InventoryManager manager = new InventoryManager();

    public static InventoryManager get() {
        return manager;
    }

    /**
     * Copies slots 0 to 35, the hotbar and main storage, leaving out armour and offhand; a second
     * call replaces the earlier snapshot.
     */
    public void setInventory(Player p, Inventory in){
        HashMap<Integer, ItemStack> slots = new HashMap<>();
        for(int i=0; i<36; i++){
            slots.put(i, in.getItem(i));
        }
        items.put(p.getUniqueId(), slots);
    }

    /**
     * Returns null when no snapshot is held for the player.
     */
    public HashMap<Integer, ItemStack> getInventory(Player p){
        return items.get(p.getUniqueId());
    }



    @EventHandler
    public void onJoin(LevelJoinEvent e){
        e.getPlayer().getInventory().clear();
        // Config values are "NAME:data": on new versions only the material name is used, while
        // older versions also parse the part after the colon as the data value, so a value with no
        // colon throws there. An unknown material name makes Material.valueOf throw.
        String[] returnitem = Checkpoints.getInstance().getConfig().getString("settings.levelCheckpointReturnItem").split(":");
        String[] leaveitem = Checkpoints.getInstance().getConfig().getString("settings.levelLeaveItem").split(":");
        ItemStack i;
        if(XMaterial.isNewVersion()){
            i = new ItemStack(Material.valueOf(returnitem[0].toUpperCase()));
        } else {
            i = new ItemStack(Material.valueOf(returnitem[0].toUpperCase()), 1, (short)Byte.parseByte(returnitem[1]));
        }
        // This meta object is reused for the leave item below, renamed but keeping the empty lore
        // set here.
        ItemMeta m = i.getItemMeta();
        m.setDisplayName(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("settings.levelCheckpointReturnItemName")));
        m.setLore(Lists.newArrayList());
        i.setItemMeta(m);
        e.getPlayer().getInventory().setItem(4, i);

        if(XMaterial.isNewVersion()){
            i = new ItemStack(Material.valueOf(leaveitem[0].toUpperCase()));
        } else {
            i = new ItemStack(Material.valueOf(leaveitem[0].toUpperCase()), 1, (short)Byte.parseByte(leaveitem[1]));
        }
        m.setDisplayName(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("settings.levelLeaveItemName")));
        i.setItemMeta(m);
        e.getPlayer().getInventory().setItem(8, i);
        giveHidingItem(e.getPlayer(), true);


    }

    /**
     * Does nothing when b is false. The redstone item goes in slot 6 only while the player is in a
     * level, but visibility is applied either way: NONE shows every online player, HIDDEN hides
     * them all, and any other type changes nothing.
     */
    public void giveHidingItem(Player p, boolean b){
        if(b){
            CPPlayer cp = CPPlayer.getPlayer(p.getUniqueId());
            if(cp.isInLevel()){
                ItemStack i = new ItemStack(Material.REDSTONE);
                ItemMeta m = i.getItemMeta();
                m.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&b&lPlayer Visibility: &6" + cp.getHidingType().name()));
                m.setLore(Lists.newArrayList());
                i.setItemMeta(m);
                p.getInventory().setItem(6, i);
            }
            if(cp.getHidingType() == HidingType.NONE){
                for(Player p1 : Bukkit.getOnlinePlayers()){
                    p.showPlayer(p1);
                }
            } else if(cp.getHidingType()==HidingType.HIDDEN){
                for(Player p1 : Bukkit.getOnlinePlayers()){
                    p.hidePlayer(p1);
                }
            }
        }
    }

    @EventHandler
    public void onLeave(LevelLeaveEvent e){
        restoreInventory(e.getPlayer());
        // After a plain level leave, visibility is reapplied; the redstone is placed only if the
        // player still counts as in a level. On a server quit this step is skipped.
        if(!e.getQuitServer()){
            get().giveHidingItem(e.getPlayer(), true);

        }
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent e){
        restoreInventory(e.getPlayer());
    }

    @EventHandler
    public void onFinish(LevelFinishEvent e){
        restoreInventory(e.getPlayer());
    }

    /**
     * Clears first so the level items go, then writes keys 0 up to the map size minus one; a
     * snapshot from setInventory has keys 0 to 35, and its null entries leave those slots empty.
     */
    public void restoreInventory(Player p){
        if(items!=null && items.containsKey(p.getUniqueId())){
            p.getInventory().clear();
            for(int i=0; i<items.get(p.getUniqueId()).size(); i++){
                p.getInventory().setItem(i, items.get(p.getUniqueId()).get(i));
            }
            items.remove(p.getUniqueId());
        }
    }

    @EventHandler
    public void onClick(PlayerInteractEvent e){
        CPPlayer cp = CPPlayer.getPlayer(e.getPlayer().getUniqueId());
        if(cp.isInLevel()){

            // getItem is null when the hand is empty.
            if(e.getItem()!=null && e.getItem().getType()!=Material.AIR){

                // Any item whose display name matches the configured, colour-translated name
                // counts; with no checkpoint set, the click is only cancelled.
                if(e.getItem().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("settings.levelCheckpointReturnItemName")))){
                    e.setCancelled(true);
                    if(cp.hasCheckpoint()){
                        e.getPlayer().teleport(cp.getCheckpoint());
                    }
                }
                if(e.getItem().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("settings.levelLeaveItemName")))){
                    e.setCancelled(true);
                    cp.leave();
                }
                // Matched by type alone, so any redstone toggles NONE and HIDDEN, and the refresh
                // that follows renames slot 6 and reapplies visibility.
                if(e.getItem().getType()== Material.REDSTONE){
                    e.setCancelled(true);
                    if(cp.getHidingType()==HidingType.NONE){
                        cp.setHidingType(HidingType.HIDDEN);
                    } else if(cp.getHidingType()==HidingType.HIDDEN){
                        cp.setHidingType(HidingType.NONE);
                    }
                    giveHidingItem(e.getPlayer(), true);
                }

            }
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent e){
        CPPlayer cp = CPPlayer.getPlayer(e.getPlayer().getUniqueId());
        if(cp.isInLevel()){
            // Only the return and leave items are kept from being dropped; the visibility redstone
            // is not checked here.
            if(e.getItemDrop().getItemStack().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("settings.levelCheckpointReturnItemName")))){
                e.setCancelled(true);
            }

            if(e.getItemDrop().getItemStack().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("settings.levelLeaveItemName")))){
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onMove(InventoryMoveItemEvent e){

        // This event covers transfers between inventories, such as hoppers, and it is cancelled
        // whether or not any player is in a level.
        if(e.getItem()!=null && e.getItem().getType()!=Material.AIR){
            if(e.getItem().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("settings.levelCheckpointReturnItemName")))){
                e.setCancelled(true);
            }

            if(e.getItem().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("settings.levelLeaveItemName")))){
                e.setCancelled(true);
            }
        }

    }

}
