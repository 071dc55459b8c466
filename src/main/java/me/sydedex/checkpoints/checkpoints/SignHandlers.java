/*
 * Turns a sign whose first line is [checkpoint] and second line is join into a join sign for the
 * level named on its third line. Each sign is stored in the signs store under a world:x:y:z key
 * with the level name as value, and the store is saved at once. Clicking a stored sign makes the
 * player run the level join command for that level. Breaking one is cancelled unless the player
 * sneaks, which deletes the entry and saves. Every handler builds that key the same way, so a
 * change to its format must be made in each place.
 */
package me.sydedex.checkpoints.checkpoints;

import me.sydedex.checkpoints.main.Checkpoints;
import me.sydedex.checkpoints.main.SettingsManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignHandlers implements Listener {

    @EventHandler
    public void onJoinSignCreate(SignChangeEvent e) {
        // Line checks ignore case, so [Checkpoint] and JOIN also match; any other sign text is
        // left untouched.
        if (e.getLine(0).equalsIgnoreCase("[checkpoint]")) {
            if (e.getLine(1).equalsIgnoreCase("join")) {
                // With no level name the sign is broken and dropped rather than kept as a plain
                // sign.
                if (e.getLine(2).isEmpty()) {
                    e.getBlock().breakNaturally();
                    e.getPlayer().sendMessage(ChatColor.RED + "You must specify a level");
                } else {
                    // Only a name that exists as a level is accepted; otherwise the sign is broken
                    // as well.
                    if (SettingsManager.getInstance().getLevels().contains(e.getLine(2))) {
                        final Block sign = e.getBlock();
                        SettingsManager.getInstance().getSigns().set(sign.getWorld().getName() + ":" + sign.getX() + ":" + sign.getY() + ":" + sign.getZ(), e.getLine(2));
                        SettingsManager.getInstance().saveSigns();
                        String dif = "";
                        // The stored difficulty picks the coloured label, so MEDIUM gives
                        // &6&lNormal; any other value leaves the label empty.
                        if (SettingsManager.getInstance().getLevels().getString(e.getLine(2) + ".difficulty").equals("EASY")) dif = "&a&lEasy";
                        if (SettingsManager.getInstance().getLevels().getString(e.getLine(2) + ".difficulty").equals("MEDIUM")) dif = "&6&lNormal";
                        if (SettingsManager.getInstance().getLevels().getString(e.getLine(2) + ".difficulty").equals("HARD")) dif = "&4&lHard";

                        e.getPlayer().sendMessage(ChatColor.GREEN + "Created a join sign for level " + ChatColor.GRAY + e.getLine(2));
                        final String level = e.getLine(2);
                        // The placeholders are replaced before the & codes are turned into
                        // colours, so colour codes inside a level name are also translated.
                        e.setLine(0, ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("sign.levelJoin.line-1").replaceAll("%name%", level).replaceAll("%difficulty%", dif)));
                        e.setLine(1, ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("sign.levelJoin.line-2").replaceAll("%name%", level).replaceAll("%difficulty%", dif)));
                        e.setLine(2, ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("sign.levelJoin.line-3").replaceAll("%name%", level).replaceAll("%difficulty%", dif)));
                        e.setLine(3, ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("sign.levelJoin.line-4").replaceAll("%name%", level).replaceAll("%difficulty%", dif)));
                    } else {
                        e.getBlock().breakNaturally();
                        e.getPlayer().sendMessage(ChatColor.RED + "There is no level with that name");
                    }
                }
            }
        }
    }

    @EventHandler
    public void onJoinSignClick(PlayerInteractEvent e) {
        if (e.getClickedBlock() != null && e.getClickedBlock().getState() instanceof Sign) {
            final Sign sign = (Sign) e.getClickedBlock().getState();
            // Only signs stored by the create handler act as join signs; other signs get the
            // refusal message.
            if (SettingsManager.getInstance().getSigns().contains(e.getPlayer().getLocation().getWorld().getName() + ":" + e.getClickedBlock().getX() + ":" + e.getClickedBlock().getY() + ":" + e.getClickedBlock().getZ())) {
                e.getPlayer().sendMessage(ChatColor.GRAY + "Joining...");
                // The command is run as if the player typed it, with the level name read back from
                // the store.
                Bukkit.dispatchCommand(e.getPlayer(), "level join " + SettingsManager.getInstance().getSigns().getString(sign.getWorld().getName() + ":" + sign.getX() + ":" + sign.getY() + ":" + sign.getZ()));
            } else {
                e.getPlayer().sendMessage(ChatColor.RED + "NOPE");
            }
        }
    }

    @EventHandler
    public void onJoinSignRemove(BlockBreakEvent e) {
        // Only stored sign positions are guarded, so ordinary blocks break as normal.
        if (SettingsManager.getInstance().getSigns().contains(e.getBlock().getWorld().getName() + ":" + e.getBlock().getX() + ":" + e.getBlock().getY() + ":" + e.getBlock().getZ())) {
            if (e.getPlayer().isSneaking()) {
                e.getPlayer().sendMessage(ChatColor.RED + "Removed a join sign");
                SettingsManager.getInstance().getSigns().set(e.getBlock().getWorld().getName() + ":" + e.getBlock().getX() + ":" + e.getBlock().getY() + ":" + e.getBlock().getZ(), null);
                SettingsManager.getInstance().saveSigns();
            } else {
                // A player who is not sneaking cannot break a join sign.
                e.setCancelled(true);
            }
        }
    }
}
