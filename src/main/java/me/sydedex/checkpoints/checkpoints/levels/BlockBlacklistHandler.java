/*
 * Sends a player who is in a level back to their last checkpoint, or to the level's start when
 * they have none, when the block under their feet breaks the level's block list. With the
 * whitelist flag set, the list names the only blocks allowed underfoot; otherwise it names blocks
 * that are forbidden. Air and any block whose material name contains "sign" are never tested. On
 * new versions the parsed stacks from Level are compared by material alone; on old versions the
 * raw strings are matched, either by bare material name or by name plus a data suffix.
 */
package me.sydedex.checkpoints.checkpoints.levels;

import java.util.List;

import me.sydedex.checkpoints.main.CPPlayer;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class BlockBlacklistHandler implements Listener {

    /**
     * Does nothing unless the player is in a level and that level has its block list switched on;
     * each call checks the block at that moment.
     */
    public static void checkForBlacklistBlocks(CPPlayer player) {
        Player p = player.getPlayer();
        if (player.isInLevel()) {
            Level lvl = player.getLevel();
            if (lvl.isBlockBlacklist()) {
                // One unit below the player's position is the block they stand on; a player at y
                // 64.0 is tested against the block at y 63.
                Block under = p.getLocation().add(0, -1, 0).getBlock();
                List<String> blacklist = lvl.getRawBlacklistBlocks();
                if (lvl.isBlockBlacklistAsWhitelist()) {
                    // With nothing below, a jumping player returns here, so a whitelist that does
                    // not list air never sends them back mid-jump.
                    if (under.getType() == Material.AIR) return;
                    if (under.getType().name().toLowerCase().contains("sign")) return;
                    if (XMaterial.isNewVersion()) {
                        // The test compares the material of each parsed entry, so an entry's case
                        // and a data suffix do not matter.
                        if (lvl.getBlacklistBlocks().stream().noneMatch(i -> i.getType() == under.getType())) {
                            if (player.hasCheckpoint()) {
                                p.teleport(player.getCheckpoint());
                            } else {
                                p.teleport(lvl.getStartLocation());
                            }
                        }
                    } else {
                        // Old versions match raw strings exactly: a STONE block with data 1 passes
                        // if the list holds "STONE" or "STONE:1", but not "stone", since the
                        // material name is upper case.
                        if (!blacklist.contains(under.getType().toString()) && !blacklist.contains(under.getType().toString() + ":" + under.getData())) {
                            if (player.hasCheckpoint()) {
                                p.teleport(player.getCheckpoint());
                            } else {
                                p.teleport(lvl.getStartLocation());
                            }
                        }
                    }
                } else {
                    if (under.getType() == Material.AIR) return;
                    if (under.getType().name().toLowerCase().contains("sign")) return;
                    if (XMaterial.isNewVersion()) {
                        if (lvl.getBlacklistBlocks().stream().anyMatch(i -> i.getType() == under.getType())) {
                            if (player.hasCheckpoint()) {
                                p.teleport(player.getCheckpoint());
                            } else {
                                p.teleport(lvl.getStartLocation());
                            }
                        }
                    } else {
                        // The same exact-string test as the whitelist branch, but here a match
                        // sends the player back.
                        if (blacklist.contains(under.getType().toString()) || blacklist.contains(under.getType().toString() + ":" + under.getData())) {
                            if (player.hasCheckpoint()) {
                                p.teleport(player.getCheckpoint());
                            } else {
                                p.teleport(lvl.getStartLocation());
                            }
                        }
                    }
                }
            }
        }
    }
}
