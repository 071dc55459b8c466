/*
 * Runs checkpoint signs, finish blocks, launch pads and several player protections by listening to
 * Bukkit block and player events. When a player types sign text, onSignPlace rewrites it into the
 * four lines configured under the sign.* keys; onSignClick and onSignRemove then recognise a sign
 * only by those same translated lines. Finish blocks come from settings.*FinishBlock as NAME or
 * NAME:DATA, and the move, place and break handlers compare blocks against them. On new server
 * versions only the name is compared; on older ones the data byte is compared too. Per-player
 * checkpoint and level state goes through CPPlayer, while rewards and titles are handed to the
 * plugin instance.
 */
package me.sydedex.checkpoints.checkpoints;

import java.util.HashMap;
import java.util.UUID;

import me.sydedex.checkpoints.main.CPPlayer;
import me.sydedex.checkpoints.main.Checkpoints;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class CPHandler implements Listener {

    public static HashMap<UUID, Location> checkpoints = new HashMap<>();

    /**
     * Static fields initialise in textual order, so this reference is set before s and
     * spawnLocation read it. Checkpoints.getInstance() must therefore already return the plugin
     * when this class is first used. The reference is captured once; handlers that call
     * Checkpoints.getInstance().getConfig() instead fetch the plugin's current configuration on
     * every call.
     */
    private static FileConfiguration config= Checkpoints.getInstance().getConfig();
    // spawn location is stored as world:x:y:z:yaw:pitch
    private static String[] s= config.getString("settings.spawnlocation").split(":");
    /**
     * These static fields are filled when the class is first loaded; onEnable and /checkpoints
     * setspawn set spawnLocation again. settings.spawnlocation needs at least six colon-separated
     * parts or loading the class fails. For example "world:0.5:64:0.5:90:0" gives x 0.5, y 64,
     * z 0.5, yaw 90 and pitch 0. The first part is looked up as a world name at that moment.
     */
    public static Location spawnLocation= new Location(Bukkit.getWorld(s[0]), Double.parseDouble(s[1]), Double.parseDouble(s[2]), Double.parseDouble(s[3]), Float.parseFloat(s[4]), Float.parseFloat(s[5]));

    /**
     * Handles right-clicks on signs. The sign's four lines are compared with seven configured
     * layouts: checkpoint, easy, medium and hard end, sendback, reset and spawnpoint. Each layout
     * is tested in its own if, not an else-if chain, so a sign whose lines match two identical
     * layouts runs both actions. Every action needs its own checkpoints.* permission; without it
     * the player gets the noPermission message and nothing else happens.
     */
    @EventHandler
    public void onSignClick(PlayerInteractEvent e) {
        // The player's CPPlayer is fetched before the action check because the checkpoint,
        // sendback and reset branches all read or write it.
        Player p = e.getPlayer();
        CPPlayer cp = CPPlayer.getPlayer(p.getUniqueId());
        // Only RIGHT_CLICK_BLOCK is handled, and for that action Bukkit supplies a clicked block,
        // so getClickedBlock is not dereferenced on air clicks.
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // getState returns a snapshot of the block's tile state. Blocks that are not signs
            // fall through with no effect.
            if (e.getClickedBlock().getState() instanceof Sign) {
                Sign sign = (Sign) e.getClickedBlock().getState();
                // A sign matches only when all four lines equal the configured lines, ignoring
                // case, after & colour codes are turned into § codes. For example, a config line
                // "&a[Checkpoint]" is compared as "§a[Checkpoint]". That is the exact text
                // onSignPlace writes, so signs it creates always match here while the config is
                // unchanged. Editing the sign.* keys later makes older signs stop matching.
                if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.checkpoint.line-1"))) && sign.getLine(1).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.checkpoint.line-2"))) && sign.getLine(2).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.checkpoint.line-3"))) && sign.getLine(3).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.checkpoint.line-4")))) {
                    if (e.getPlayer().hasPermission("checkpoints.set")) {
                        // The checkpoint is a new Location built from the player's own position
                        // and facing, not the sign's, so a later teleport restores the player's
                        // yaw and pitch as well.
                        Location loc= new Location(p.getWorld(), p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), p.getLocation().getYaw(), p.getLocation().getPitch());
                        cp.setCheckpoint(loc);
                        // The reward is handed out on every successful click, including repeated
                        // clicks on the same sign. This handler keeps no count of earlier clicks.
                        Checkpoints.getInstance().checkpointReward(p);
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.checkpointSet")));
                    } else {
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                }
                // Easy-end sign: only the permission check happens here, and the reward itself is
                // delegated to the plugin.
                if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.easyEnd.line-1"))) && sign.getLine(1).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.easyEnd.line-2"))) && sign.getLine(2).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.easyEnd.line-3"))) && sign.getLine(3).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.easyEnd.line-4")))) {
                    if (e.getPlayer().hasPermission("checkpoints.sign.easyend")) {
                        Checkpoints.getInstance().easyRewards(e.getPlayer());
                    } else {
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                }
                // Medium-end sign, handled the same way as easy-end but with its own layout keys
                // and permission.
                if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.mediumEnd.line-1"))) && sign.getLine(1).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.mediumEnd.line-2"))) && sign.getLine(2).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.mediumEnd.line-3"))) && sign.getLine(3).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.mediumEnd.line-4")))) {
                    if (e.getPlayer().hasPermission("checkpoints.sign.mediumend")) {
                        Checkpoints.getInstance().mediumRewards(e.getPlayer());
                    } else {
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                }
                // Hard-end sign, again the same pattern with the hardEnd layout and permission.
                if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.hardEnd.line-1"))) && sign.getLine(1).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.hardEnd.line-2"))) && sign.getLine(2).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.hardEnd.line-3"))) && sign.getLine(3).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.hardEnd.line-4")))) {
                    if (e.getPlayer().hasPermission("checkpoints.sign.hardend")) {
                        Checkpoints.getInstance().hardRewards(e.getPlayer());
                    } else {
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                }

                // Sendback sign: it teleports the player to the stored checkpoint.
                if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.sendback.line-1"))) && sign.getLine(1).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.sendback.line-2"))) && sign.getLine(2).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.sendback.line-3"))) && sign.getLine(3).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.sendback.line-4")))) {
                    if (e.getPlayer().hasPermission("checkpoints.sign.sendback")) {
                        // With no checkpoint stored, the click does nothing and no message is
                        // sent.
                        if (cp.hasCheckpoint()) {
                            e.getPlayer().teleport(cp.getCheckpoint());
                        }
                    } else {
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                }

                // Reset sign: it clears the stored checkpoint.
                if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.reset.line-1"))) && sign.getLine(1).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.reset.line-2"))) && sign.getLine(2).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.reset.line-3"))) && sign.getLine(3).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.reset.line-4")))) {
                    if (e.getPlayer().hasPermission("checkpoints.sign.reset")) {
                        // The checkpoint is cleared by storing null, and the checkpointReset
                        // message is sent only when a checkpoint existed beforehand.
                        if (cp.hasCheckpoint()) {
                            cp.setCheckpoint(null);
                            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.checkpointReset")));
                        }
                    } else {
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                }
                // Spawnpoint sign: it sends the player to the spawn location and then sends the
                // teleportSpawnpoint message.
                if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.spawnpoint.line-1"))) && sign.getLine(1).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.spawnpoint.line-2"))) && sign.getLine(2).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.spawnpoint.line-3"))) && sign.getLine(3).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.spawnpoint.line-4")))) {
                    if (e.getPlayer().hasPermission("checkpoints.sign.spawnpoint")) {
                        // This uses the cached spawn location, not a fresh read of the config.
                        e.getPlayer().teleport(spawnLocation);
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.teleportSpawnpoint")));
                    } else {
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                }
            }
        }
    }

    /**
     * Pays out a finish reward when the player stands on a finish block. This runs on every
     * PlayerMoveEvent, which includes head turns, so the config is re-read and split on every
     * call. Tiers are tried in the order easy, medium, hard, and the first match returns, so a
     * block configured for two tiers only ever pays the earlier one. Nothing limits repeats, so a
     * reward is paid again on each move while the player stays on the block.
     */
    @Deprecated
    @EventHandler
    public void playerMoveEvent(PlayerMoveEvent e) {
        // This is the block under the player's feet. feetBlock below is the block the player's feet
        // are in, where a pressure plate sits.
        Block block = e.getPlayer().getLocation().add(0, -1, 0).getBlock();
        // Each finish setting is split at ':' into the material name and an optional data byte.
        // For example, "WOOL:14" gives ["WOOL", "14"] and "GOLD_BLOCK" gives ["GOLD_BLOCK"].
        String[] hardData = config.getString("settings.hardFinishBlock").split(":");
        String[] mediumData = config.getString("settings.mediumFinishBlock").split(":");
        String[] easyData = config.getString("settings.easyFinishBlock").split(":");

        Block feetBlock = e.getPlayer().getLocation().getBlock();
        CPPlayer cp = CPPlayer.getPlayer(e.getPlayer().getUniqueId());

        // In pressure-plate mode, the player's feet must also be inside a pressure plate that sits
        // on the finish block. Otherwise, standing on the finish block is enough.
        if (config.getBoolean("settings.pressurePlateFinish")) {
            // Rewards are skipped while CPPlayer reports the player as in a level, before any
            // material is parsed.
            if (cp.isInLevel()) return;
            // XMaterial.isNewVersion chooses between matching by material name alone and matching
            // by name plus legacy data byte.
            if (XMaterial.isNewVersion()) {
                // Material.valueOf throws IllegalArgumentException for a name that is not a
                // Material constant. The name is upper-cased first, so "gold_block" in the config
                // works.
                if (block.getType() == Material.valueOf(easyData[0].toUpperCase()) && feetBlock.getType().name().contains("PRESSURE_PLATE")) {
                    Checkpoints.getInstance().easyRewards(e.getPlayer());
                    return;
                } else if (block.getType() == Material.valueOf(mediumData[0].toUpperCase()) && feetBlock.getType().name().contains("PRESSURE_PLATE")) {
                    Checkpoints.getInstance().mediumRewards(e.getPlayer());
                    return;
                } else if (block.getType() == Material.valueOf(hardData[0].toUpperCase()) && feetBlock.getType().name().contains("PRESSURE_PLATE")) {
                    Checkpoints.getInstance().hardRewards(e.getPlayer());
                    return;
                }
            } else {
                // The old-version path builds an ItemStack only to carry the type and data byte
                // for the comparison that follows; the stack is never given to the player.
                ItemStack item;
                if (easyData.length == 1 || easyData.length == 0) {
                    item = new ItemStack(Material.valueOf(easyData[0].toUpperCase()));
                } else {
                    // The data part is parsed as a signed byte, which accepts -128 to 127, and is
                    // passed as the item's durability, which becomes its data value. For "WOOL:14"
                    // a block matches only when its type is WOOL and getData() returns 14.
                    item = new ItemStack(Material.valueOf(easyData[0].toUpperCase()), 1, (short) Byte.parseByte(easyData[1].toUpperCase()));
                }
                // The test is for "PLATE" rather than "PRESSURE_PLATE" because legacy material
                // names such as STONE_PLATE and WOOD_PLATE do not contain PRESSURE_PLATE.
                if (block.getType() == item.getType() && block.getData() == item.getData().getData() && feetBlock.getType().name().contains("PLATE")) {
                    Checkpoints.getInstance().easyRewards(e.getPlayer());
                    return;
                }

                // The medium tier is rebuilt into the same item variable, and its checks run only
                // when the easy tier did not match.
                if (mediumData.length == 1 || mediumData.length == 0) {
                    item = new ItemStack(Material.valueOf(mediumData[0].toUpperCase()));
                } else {
                    item = new ItemStack(Material.valueOf(mediumData[0].toUpperCase()), 1, (short) Byte.parseByte(mediumData[1].toUpperCase()));
                }
                if (block.getType() == item.getType() && block.getData() == item.getData().getData() && feetBlock.getType().name().contains("PLATE")) {
                    Checkpoints.getInstance().mediumRewards(e.getPlayer());
                    return;
                }


                // The hard tier is checked last, so it pays only when neither easy nor medium
                // matched.
                if (hardData.length == 1 || hardData.length == 0) {
                    item = new ItemStack(Material.valueOf(hardData[0].toUpperCase()));
                } else {
                    item = new ItemStack(Material.valueOf(hardData[0].toUpperCase()), 1, (short) Byte.parseByte(hardData[1].toUpperCase()));
                }

                if (block.getType() == item.getType() && block.getData() == item.getData().getData() && feetBlock.getType().name().contains("PLATE")) {
                    Checkpoints.getInstance().hardRewards(e.getPlayer());
                    return;
                }
            }
        } else {
            // Without pressure plates, being in a level still blocks rewards, exactly as in the
            // plate branch.
            if (cp.isInLevel()) return;
            // Same tier order as above. Only the block under the player counts, whatever the
            // player's feet are in.
            if (XMaterial.isNewVersion()) {
                if (block.getType() == Material.valueOf(easyData[0].toUpperCase())) {
                    Checkpoints.getInstance().easyRewards(e.getPlayer());
                    return;
                } else if (block.getType() == Material.valueOf(mediumData[0].toUpperCase())) {
                    Checkpoints.getInstance().mediumRewards(e.getPlayer());
                    return;
                } else if (block.getType() == Material.valueOf(hardData[0].toUpperCase())) {
                    Checkpoints.getInstance().hardRewards(e.getPlayer());
                    return;
                }
            } else {
                // The old-version path without plates compares type and data byte for each tier in
                // turn.
                ItemStack item;
                if (easyData.length == 1 || easyData.length == 0) {
                    item = new ItemStack(Material.valueOf(easyData[0].toUpperCase()));
                } else {
                    // Unlike the plate branch, the data text is not upper-cased here. This makes
                    // no difference, because it is parsed as a number.
                    item = new ItemStack(Material.valueOf(easyData[0].toUpperCase()), 1, (short) Byte.parseByte(easyData[1]));
                }
                // Same type and data comparison as the plate branch, without the feetBlock condition.
                if (block.getType() == item.getType() && block.getData() == item.getData().getData()) {
                    Checkpoints.getInstance().easyRewards(e.getPlayer());
                    return;
                }

                if (mediumData.length == 1 || mediumData.length == 0) {
                    item = new ItemStack(Material.valueOf(mediumData[0].toUpperCase()));
                } else {
                    item = new ItemStack(Material.valueOf(mediumData[0].toUpperCase()), 1, (short) Byte.parseByte(mediumData[1]));
                }
                if (block.getType() == item.getType() && block.getData() == item.getData().getData()) {
                    Checkpoints.getInstance().mediumRewards(e.getPlayer());
                    return;
                }


                if (hardData.length == 1 || hardData.length == 0) {
                    item = new ItemStack(Material.valueOf(hardData[0].toUpperCase()));
                } else {
                    item = new ItemStack(Material.valueOf(hardData[0].toUpperCase()), 1, (short) Byte.parseByte(hardData[1]));
                }
                if (block.getType() == item.getType() && block.getData() == item.getData().getData()) {
                    Checkpoints.getInstance().hardRewards(e.getPlayer());
                    return;
                }
            }
        }
    }

    /**
     * Keeps hunger full for players who have a checkpoint or are in a level. Cancelling the event
     * stops the change, and the food level is then set to 20, the top of the hunger bar. Other
     * players' food changes are left alone.
     */
    @EventHandler
    public void onFoodMin(FoodLevelChangeEvent e) {
        CPPlayer cp = CPPlayer.getPlayer(e.getEntity().getUniqueId());
        if (cp.hasCheckpoint() || cp.isInLevel()) {
            e.setCancelled(true);
            ((Player) e.getEntity()).setFoodLevel(20);
        }
    }

    /**
     * On death, the player is respawned at once and moved to the checkpoint if one is stored.
     * Otherwise the player is moved to the spawn location when settings.respawnInLobby allows it.
     */
    @EventHandler
    public void onDie(PlayerDeathEvent e) {
        CPPlayer cp = CPPlayer.getPlayer(e.getEntity().getUniqueId());
        if (cp.hasCheckpoint()) {
            // spigot().respawn() brings the player back without waiting for the respawn button, so
            // the teleport that follows applies to the living player.
            e.getEntity().spigot().respawn();
            e.getEntity().teleport(cp.getCheckpoint());
        } else {
            // Without a checkpoint the player is still respawned at once. The teleport below is
            // optional; when it is skipped, the player stays wherever the server respawned them.
            e.getEntity().spigot().respawn();
            // Read through the plugin's config field. When it is missing the default is true, so
            // the player goes to the cached spawn location.
            if (Checkpoints.getInstance().config.getBoolean("settings.respawnInLobby", true)) {
                e.getEntity().teleport(spawnLocation);
            }
        }
    }

    /**
     * Turns newly written signs into configured sign layouts. The first line must be
     * "[checkpoint]", ignoring case; the second line picks the kind, and the third and fourth
     * lines must be empty. The chain is else-if, so exactly one kind is chosen. On success, the
     * four lines are replaced with the translated sign.* lines that onSignClick and onSignRemove
     * match against.
     */
    @EventHandler
    public void onSignPlace(SignChangeEvent e) {
        // A plain checkpoint sign needs all of lines two to four empty. "[CHECKPOINT]" with
        // nothing else qualifies, but "[checkpoint]" with a stray space on line two does not, and
        // then no branch applies.
        if (e.getLine(0).equalsIgnoreCase("[checkpoint]") && e.getLine(1).isEmpty() && e.getLine(2).isEmpty() && e.getLine(3).isEmpty()) {
            if (e.getPlayer().hasPermission("checkpoints.createsign")) {
                // Lines are stored after & codes are translated, so the sign keeps § colour codes
                // and can be compared directly with later translated config text.
                e.setLine(0, ChatColor.translateAlternateColorCodes('&', config.getString("sign.checkpoint.line-1")));
                e.setLine(1, ChatColor.translateAlternateColorCodes('&', config.getString("sign.checkpoint.line-2")));
                e.setLine(2, ChatColor.translateAlternateColorCodes('&', config.getString("sign.checkpoint.line-3")));
                e.setLine(3, ChatColor.translateAlternateColorCodes('&', config.getString("sign.checkpoint.line-4")));
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.checkpointCreated")));
            } else {
                // Without permission the sign block is broken and drops as an item. The event
                // itself is not cancelled.
                e.getBlock().breakNaturally();
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
            }
        } else if (e.getLine(0).equalsIgnoreCase("[checkpoint]") && e.getLine(1).equalsIgnoreCase("easy-end") && e.getLine(2).isEmpty() && e.getLine(3).isEmpty()) {
            if (e.getPlayer().hasPermission("checkpoints.createsign.easyEnd")) {
                e.setLine(0, ChatColor.translateAlternateColorCodes('&', config.getString("sign.easyEnd.line-1")));
                e.setLine(1, ChatColor.translateAlternateColorCodes('&', config.getString("sign.easyEnd.line-2")));
                e.setLine(2, ChatColor.translateAlternateColorCodes('&', config.getString("sign.easyEnd.line-3")));
                e.setLine(3, ChatColor.translateAlternateColorCodes('&', config.getString("sign.easyEnd.line-4")));
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.easyEndCreated")));
            } else {
                e.getBlock().breakNaturally();
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
            }
        } else if (e.getLine(0).equalsIgnoreCase("[checkpoint]") && e.getLine(1).equalsIgnoreCase("medium-end") && e.getLine(2).isEmpty() && e.getLine(3).isEmpty()) {
            if (e.getPlayer().hasPermission("checkpoints.createsign.mediumEnd")) {
                e.setLine(0, ChatColor.translateAlternateColorCodes('&', config.getString("sign.mediumEnd.line-1")));
                e.setLine(1, ChatColor.translateAlternateColorCodes('&', config.getString("sign.mediumEnd.line-2")));
                e.setLine(2, ChatColor.translateAlternateColorCodes('&', config.getString("sign.mediumEnd.line-3")));
                e.setLine(3, ChatColor.translateAlternateColorCodes('&', config.getString("sign.mediumEnd.line-4")));
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.mediumEndCreated")));
            } else {
                e.getBlock().breakNaturally();
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
            }
        } else if (e.getLine(0).equalsIgnoreCase("[checkpoint]") && e.getLine(1).equalsIgnoreCase("hard-end") && e.getLine(2).isEmpty() && e.getLine(3).isEmpty()) {
            if (e.getPlayer().hasPermission("checkpoints.createsign.hardEnd")) {
                e.setLine(0, ChatColor.translateAlternateColorCodes('&', config.getString("sign.hardEnd.line-1")));
                e.setLine(1, ChatColor.translateAlternateColorCodes('&', config.getString("sign.hardEnd.line-2")));
                e.setLine(2, ChatColor.translateAlternateColorCodes('&', config.getString("sign.hardEnd.line-3")));
                e.setLine(3, ChatColor.translateAlternateColorCodes('&', config.getString("sign.hardEnd.line-4")));
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.hardEndCreated")));
            } else {
                e.getBlock().breakNaturally();
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
            }
        } else if (e.getLine(0).equalsIgnoreCase("[checkpoint]") && e.getLine(1).equalsIgnoreCase("sendback") && e.getLine(2).isEmpty() && e.getLine(3).isEmpty()) {
            if (e.getPlayer().hasPermission("checkpoints.createsign.sendback")) {
                e.setLine(0, ChatColor.translateAlternateColorCodes('&', config.getString("sign.sendback.line-1")));
                e.setLine(1, ChatColor.translateAlternateColorCodes('&', config.getString("sign.sendback.line-2")));
                e.setLine(2, ChatColor.translateAlternateColorCodes('&', config.getString("sign.sendback.line-3")));
                e.setLine(3, ChatColor.translateAlternateColorCodes('&', config.getString("sign.sendback.line-4")));
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.sendbackCreated")));
            } else {
                e.getBlock().breakNaturally();
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
            }

        } else if (e.getLine(0).equalsIgnoreCase("[checkpoint]") && e.getLine(1).equalsIgnoreCase("spawnpoint") && e.getLine(2).isEmpty() && e.getLine(3).isEmpty()) {
            if (e.getPlayer().hasPermission("checkpoints.createsign.spawnpoint")) {
                e.setLine(0, ChatColor.translateAlternateColorCodes('&', config.getString("sign.spawnpoint.line-1")));
                e.setLine(1, ChatColor.translateAlternateColorCodes('&', config.getString("sign.spawnpoint.line-2")));
                e.setLine(2, ChatColor.translateAlternateColorCodes('&', config.getString("sign.spawnpoint.line-3")));
                e.setLine(3, ChatColor.translateAlternateColorCodes('&', config.getString("sign.spawnpoint.line-4")));
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.spawnpointCreated")));
            } else {
                e.getBlock().breakNaturally();
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
            }
        } else if (e.getLine(0).equalsIgnoreCase("[checkpoint]") && e.getLine(1).equalsIgnoreCase("reset") && e.getLine(2).isEmpty() && e.getLine(3).isEmpty()) {
            if (e.getPlayer().hasPermission("checkpoints.createsign.reset")) {
                e.setLine(0, ChatColor.translateAlternateColorCodes('&', config.getString("sign.reset.line-1")));
                e.setLine(1, ChatColor.translateAlternateColorCodes('&', config.getString("sign.reset.line-2")));
                e.setLine(2, ChatColor.translateAlternateColorCodes('&', config.getString("sign.reset.line-3")));
                e.setLine(3, ChatColor.translateAlternateColorCodes('&', config.getString("sign.reset.line-4")));
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.resetCreated")));
            } else {
                e.getBlock().breakNaturally();
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
            }
        }
    }

    /**
     * Guards configured signs against being broken. A matching sign can only be broken by a
     * sneaking player with the matching checkpoints.removesign permission. A player who is not
     * sneaking has the break cancelled silently, and a sneaking player without permission gets the
     * noPermission message. The layouts are tested as an else-if chain in the order checkpoint,
     * easy, medium, hard, sendback, reset, spawnpoint, so the first matching layout decides which
     * permission applies.
     */
    @EventHandler
    public void onSignRemove(BlockBreakEvent e) {
        if (e.getBlock().getState() instanceof Sign) {
            Sign sign = (Sign) e.getBlock().getState();
            if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.checkpoint.line-1"))) && sign.getLine(1).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.checkpoint.line-2"))) && sign.getLine(2).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.checkpoint.line-3"))) && sign.getLine(3).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.checkpoint.line-4")))) {
                // Requiring a sneak keeps ordinary left-clicks on a sign, which start breaking it,
                // from destroying it.
                if (e.getPlayer().isSneaking()) {
                    if (e.getPlayer().hasPermission("checkpoints.removesign")) {
                        // The break is left uncancelled, so the sign is removed. Every sign kind
                        // sends the same checkpointRemoved message.
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.checkpointRemoved")));
                    } else {
                        e.setCancelled(true);
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else {
                    // Not sneaking: the break is cancelled with no message to the player.
                    e.setCancelled(true);
                }
            } else if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.easyEnd.line-1"))) && sign.getLine(1).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.easyEnd.line-2"))) && sign.getLine(2).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.easyEnd.line-3"))) && sign.getLine(3).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.easyEnd.line-4")))) {
                if (e.getPlayer().isSneaking()) {
                    if (e.getPlayer().hasPermission("checkpoints.removesign.easyend")) {
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.checkpointRemoved")));
                    } else {
                        e.setCancelled(true);
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else {
                    e.setCancelled(true);
                }
            } else if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.mediumEnd.line-1"))) && sign.getLine(1).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.mediumEnd.line-2"))) && sign.getLine(2).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.mediumEnd.line-3"))) && sign.getLine(3).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.mediumEnd.line-4")))) {
                if (e.getPlayer().isSneaking()) {
                    if (e.getPlayer().hasPermission("checkpoints.removesign.mediumend")) {
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.checkpointRemoved")));
                    } else {
                        e.setCancelled(true);
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else {
                    e.setCancelled(true);
                }
            } else if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.hardEnd.line-1"))) && sign.getLine(1).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.hardEnd.line-2"))) && sign.getLine(2).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.hardEnd.line-3"))) && sign.getLine(3).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.hardEnd.line-4")))) {
                if (e.getPlayer().isSneaking()) {
                    if (e.getPlayer().hasPermission("checkpoints.removesign.hardend")) {
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.checkpointRemoved")));
                    } else {
                        e.setCancelled(true);
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else {
                    e.setCancelled(true);
                }
            } else if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.sendback.line-1"))) && sign.getLine(1).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.sendback.line-2"))) && sign.getLine(2).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.sendback.line-3"))) && sign.getLine(3).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.sendback.line-4")))) {
                if (e.getPlayer().isSneaking()) {
                    if (e.getPlayer().hasPermission("checkpoints.removesign.sendback")) {
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.checkpointRemoved")));
                    } else {
                        e.setCancelled(true);
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else {
                    e.setCancelled(true);
                }
            } else if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.reset.line-1"))) && sign.getLine(1).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.reset.line-2"))) && sign.getLine(2).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.reset.line-3"))) && sign.getLine(3).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.reset.line-4")))) {
                if (e.getPlayer().isSneaking()) {
                    if (e.getPlayer().hasPermission("checkpoints.removesign.reset")) {
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.checkpointRemoved")));
                    } else {
                        e.setCancelled(true);
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else {
                    e.setCancelled(true);
                }
            } else if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.spawnpoint.line-1"))) && sign.getLine(1).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.spawnpoint.line-2"))) && sign.getLine(2).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.spawnpoint.line-3"))) && sign.getLine(3).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', config.getString("sign.spawnpoint.line-4")))) {
                if (e.getPlayer().isSneaking()) {
                    if (e.getPlayer().hasPermission("checkpoints.removesign.spawnpoint")) {
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.checkpointRemoved")));
                    } else {
                        e.setCancelled(true);
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else {
                    e.setCancelled(true);
                }
            }
        }
    }

    /**
     * Decides whether a protection should apply to this player. When
     * settings.onlyCancelEventsInLobbyWorld is off and the player is not in a level, the answer is
     * true everywhere. Otherwise it is true only if the player is in a level, or is in the world
     * whose name equals the spawn location's world name. For example, with the setting on, a
     * player outside any level in world "nether_run" while spawn is in "lobby" gets false. Being
     * in a level wins even in another world.
     */
    private boolean checkWorldPerms(Player player) {
        if (Checkpoints.getInstance().getConfig().getBoolean("settings.onlyCancelEventsInLobbyWorld") || CPPlayer.getPlayer(player.getUniqueId()).isInLevel()) {
            // Worlds are compared by name, not by object identity. The null check on spawnLocation
            // runs before its world is read.
            return CPPlayer.getPlayer(player.getUniqueId()).isInLevel() || spawnLocation != null && player.getWorld().getName().equals(spawnLocation.getWorld().getName());
        }
        return true;
    }

    /**
     * Cancels fall damage for players when settings.disableFallDamage is on and checkWorldPerms
     * allows it. Other damage causes and non-player entities are ignored.
     */
    @EventHandler
    public void onFallDamage(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player) {
            if (e.getCause() == EntityDamageEvent.DamageCause.FALL) {
                // Read through the plugin's current configuration, not the static reference
                // captured at class load.
                if (Checkpoints.getInstance().getConfig().getBoolean("settings.disableFallDamage")) {
                    if (checkWorldPerms((Player) e.getEntity())) {
                        e.setCancelled(true);
                    }
                }
            }
        }
    }

    /**
     * Reacts when a block is placed in a finish-block position. In pressure-plate mode, the placed
     * block must be a plate and the block under it must be a finish block. Otherwise, any block
     * placed on a finish block counts. Tiers are checked as an else-if chain in the order easy,
     * medium, hard. With permission the player sees the tier's title; without it the placed block
     * is broken and drops, while the event stays uncancelled.
     */
    @EventHandler
    public void onEndCreate(BlockPlaceEvent e) {
        Block placed = e.getBlockPlaced();
        // end is the block directly beneath the one just placed, one unit lower on the y axis.
        Block end = e.getBlockPlaced().getLocation().add(0, -1, 0).getBlock();
        // The finish settings are re-read on every placement, so config changes take effect
        // without reloading this class.
        String[] easyEnd = config.getString("settings.easyFinishBlock").split(":");
        String[] mediumEnd = config.getString("settings.mediumFinishBlock").split(":");
        String[] hardEnd = config.getString("settings.hardFinishBlock").split(":");
        Player p = e.getPlayer();

        if (config.getBoolean("settings.pressurePlateFinish")) {
            // New versions compare material names only, because block data bytes are not used
            // there.
            if (XMaterial.isNewVersion()) {
                if (placed.getType().name().contains("PRESSURE_PLATE") && end.getType() == Material.valueOf(easyEnd[0].toUpperCase())) {
                    if (p.hasPermission("checkpoints.createend.easy")) {
                        // The title and subtitle are translated from & codes and shown through the
                        // plugin's getNMS() helper.
                        Checkpoints.getInstance().getNMS().sendTitle(p, ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.easyEndCreate.mainTitle")), ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.easyEndCreate.subTitle")));
                    } else {
                        // Without the createend permission, only the placed block is removed. The
                        // finish block under it stays.
                        placed.breakNaturally();
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else if (placed.getType().name().contains("PRESSURE_PLATE") && end.getType() == Material.valueOf(mediumEnd[0].toUpperCase())) {
                    if (p.hasPermission("checkpoints.createend.medium")) {
                        Checkpoints.getInstance().getNMS().sendTitle(p, ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.mediumEndCreate.mainTitle")), ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.mediumEndCreate.subTitle")));
                    } else {
                        placed.breakNaturally();
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else if (placed.getType().name().contains("PRESSURE_PLATE") && end.getType() == Material.valueOf(hardEnd[0].toUpperCase())) {
                    if (p.hasPermission("checkpoints.createend.hard")) {
                        Checkpoints.getInstance().getNMS().sendTitle(p, ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.hardEndCreate.mainTitle")), ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.hardEndCreate.subTitle")));
                    } else {
                        placed.breakNaturally();
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                }

            } else {
                // The old-version branches read the second field as the data byte, so these
                // settings need the NAME:DATA form here. For "WOOL:5", the block below must be
                // WOOL with data 5.
                if (placed.getType().name().contains("PLATE") && end.getType() == Material.valueOf(easyEnd[0].toUpperCase()) && end.getData() == Byte.parseByte(easyEnd[1])) {
                    if (p.hasPermission("checkpoints.createend.easy")) {
                        Checkpoints.getInstance().getNMS().sendTitle(p, ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.easyEndCreate.mainTitle")), ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.easyEndCreate.subTitle")));
                    } else {
                        placed.breakNaturally();
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else if (placed.getType().name().contains("PLATE") && end.getType() == Material.valueOf(mediumEnd[0].toUpperCase()) && end.getData() == Byte.parseByte(mediumEnd[1])) {
                    if (p.hasPermission("checkpoints.createend.medium")) {
                        Checkpoints.getInstance().getNMS().sendTitle(p, ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.mediumEndCreate.mainTitle")), ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.mediumEndCreate.subTitle")));
                    } else {
                        placed.breakNaturally();
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else if (placed.getType().name().contains("PLATE") && end.getType() == Material.valueOf(hardEnd[0].toUpperCase()) && end.getData() == Byte.parseByte(hardEnd[1])) {
                    if (p.hasPermission("checkpoints.createend.hard")) {
                        Checkpoints.getInstance().getNMS().sendTitle(p, ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.hardEndCreate.mainTitle")), ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.hardEndCreate.subTitle")));
                    } else {
                        placed.breakNaturally();
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                }
            }
        } else {
            // Without plate mode, the placed block's own type is not checked. For example, placing
            // a torch on an easy finish block still triggers the easy title or the permission
            // check.
            if (XMaterial.isNewVersion()) {
                if (end.getType() == Material.valueOf(easyEnd[0].toUpperCase())) {
                    if (p.hasPermission("checkpoints.createend.easy")) {
                        Checkpoints.getInstance().getNMS().sendTitle(p, ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.easyEndCreate.mainTitle")), ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.easyEndCreate.subTitle")));
                    } else {
                        placed.breakNaturally();
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else if (end.getType() == Material.valueOf(mediumEnd[0].toUpperCase())) {
                    if (p.hasPermission("checkpoints.createend.medium")) {
                        Checkpoints.getInstance().getNMS().sendTitle(p, ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.mediumEndCreate.mainTitle")), ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.mediumEndCreate.subTitle")));
                    } else {
                        placed.breakNaturally();
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else if (end.getType() == Material.valueOf(hardEnd[0].toUpperCase())) {
                    if (p.hasPermission("checkpoints.createend.hard")) {
                        Checkpoints.getInstance().getNMS().sendTitle(p, ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.hardEndCreate.mainTitle")), ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.hardEndCreate.subTitle")));
                    } else {
                        placed.breakNaturally();
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                }
            } else {
                // Old versions without plates match the block beneath by type and data byte, again
                // reading NAME:DATA.
                if (end.getType() == Material.valueOf(easyEnd[0].toUpperCase()) && end.getData() == Byte.parseByte(easyEnd[1])) {
                    if (p.hasPermission("checkpoints.createend.easy")) {
                        Checkpoints.getInstance().getNMS().sendTitle(p, ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.easyEndCreate.mainTitle")), ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.easyEndCreate.subTitle")));
                    } else {
                        placed.breakNaturally();
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else if (end.getType() == Material.valueOf(mediumEnd[0].toUpperCase()) && end.getData() == Byte.parseByte(mediumEnd[1])) {
                    if (p.hasPermission("checkpoints.createend.medium")) {
                        Checkpoints.getInstance().getNMS().sendTitle(p, ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.mediumEndCreate.mainTitle")), ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.mediumEndCreate.subTitle")));
                    } else {
                        placed.breakNaturally();
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                } else if (end.getType() == Material.valueOf(hardEnd[0].toUpperCase()) && end.getData() == Byte.parseByte(hardEnd[1])) {
                    if (p.hasPermission("checkpoints.createend.hard")) {
                        Checkpoints.getInstance().getNMS().sendTitle(p, ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.hardEndCreate.mainTitle")), ChatColor.translateAlternateColorCodes('&', config.getString("messages.titles.hardEndCreate.subTitle")));
                    } else {
                        placed.breakNaturally();
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.noPermission")));
                    }
                }
            }
        }
    }

    /**
     * Launches a player who stands on the launchpad block. It runs on every move event while
     * settings.launchpadsEnabled is true, so the launch repeats as long as the player stays on the
     * block.
     */
    @EventHandler
    public void jumpPlates(PlayerMoveEvent e) {
        if (config.getBoolean("settings.launchpadsEnabled")) {
            // This local s hides the static s that holds the spawn parts, so the spawn data is
            // neither read nor changed here. The value is in the form NAME or NAME:DATA.
            String[] s = config.getString("settings.launchpadBlock").split(":");
            if (XMaterial.isNewVersion()) {
                // The block under the player is matched by comparing material names as strings,
                // after upper-casing the configured name.
                if (e.getPlayer().getLocation().add(0, -1, 0).getBlock().getType().name().equals(s[0].toUpperCase())) {
                    // First, the look direction, a unit vector, is scaled by 3. The second call
                    // keeps that horizontal part and fixes the vertical speed at 1. Looking 45°
                    // down gives about (0, -0.71, 0.71), which becomes (0, -2.12, 2.12) and then
                    // (0, 1, 2.12), so the player is thrown up and forward whatever the pitch.
                    e.getPlayer().setVelocity(e.getPlayer().getEyeLocation().getDirection().multiply(3));
                    e.getPlayer().setVelocity(new Vector(e.getPlayer().getVelocity().getX(), 1, e.getPlayer().getVelocity().getZ()));
                }
            } else {
                // On old versions the block's data byte must also equal the second field, so
                // launchpadBlock must be NAME:DATA there.
                if (e.getPlayer().getLocation().add(0, -1, 0).getBlock().getType().name().equals(s[0].toUpperCase()) && e.getPlayer().getLocation().add(0, -1, 0).getBlock().getData() == Byte.parseByte(s[1])) {
                    e.getPlayer().setVelocity(e.getPlayer().getEyeLocation().getDirection().multiply(3));
                    e.getPlayer().setVelocity(new Vector(e.getPlayer().getVelocity().getX(), 1, e.getPlayer().getVelocity().getZ()));
                }
            }
        }
    }

    /**
     * Stops players without the matching checkpoints.removeend permission from breaking a finish
     * point. The three tiers are tested in separate ifs, so one break is checked against each
     * tier, and any tier the player lacks permission for cancels it. Nothing here sends a message.
     */
    @EventHandler
    public void onEndBreak(BlockBreakEvent e) {
        String[] easyEnd = config.getString("settings.easyFinishBlock").split(":");
        String[] mediumEnd = config.getString("settings.mediumFinishBlock").split(":");
        String[] hardEnd = config.getString("settings.hardFinishBlock").split(":");
        // end and up are the positions one below and one above the broken block. They let either
        // half of a plate-on-finish-block pair be recognised.
        Location end = e.getBlock().getLocation().add(0, -1, 0);
        Location up = e.getBlock().getLocation().add(0, 1, 0);
        Player p = e.getPlayer();

        // In plate mode, a finish point is a pair of blocks: a plate on top of a finish block.
        // Breaking either half is guarded.
        if (config.getBoolean("settings.pressurePlateFinish")) {
            if (XMaterial.isNewVersion()) {
                // This matches two cases. The first is the broken block being a pressure plate
                // with the easy finish block under it. The second is the broken block being the
                // easy finish block with a pressure plate above it. For example, breaking a gold
                // block under a plate and breaking the plate itself are both guarded when the easy
                // finish block is GOLD_BLOCK.
                if ((e.getBlock().getType().name().contains("PRESSURE_PLATE") && end.getBlock().getType() == Material.valueOf(easyEnd[0].toUpperCase())) || (e.getBlock().getType() == Material.valueOf(easyEnd[0].toUpperCase()) && up.getBlock().getType().name().contains("PRESSURE_PLATE"))) {
                    // The break is cancelled for a player without the removal permission,
                    // sneaking or not.
                    if (!p.hasPermission("checkpoints.removeend.easy")) {
                        e.setCancelled(true);
                    }
                }
                // This is a separate check, not an else-if, so a block configured for both easy
                // and medium is guarded by both permissions.
                if ((e.getBlock().getType().name().contains("PRESSURE_PLATE") && end.getBlock().getType() == Material.valueOf(mediumEnd[0].toUpperCase())) || (e.getBlock().getType() == Material.valueOf(mediumEnd[0].toUpperCase()) && up.getBlock().getType().name().contains("PRESSURE_PLATE"))) {
                    if (!p.hasPermission("checkpoints.removeend.medium")) {
                        e.setCancelled(true);
                    }
                }
                // Hard-tier pairs are guarded in the same way, by checkpoints.removeend.hard.
                if ((e.getBlock().getType().name().contains("PRESSURE_PLATE") && end.getBlock().getType() == Material.valueOf(hardEnd[0].toUpperCase())) || (e.getBlock().getType() == Material.valueOf(hardEnd[0].toUpperCase()) && up.getBlock().getType().name().contains("PRESSURE_PLATE"))) {
                    if (!p.hasPermission("checkpoints.removeend.hard")) {
                        e.setCancelled(true);
                    }
                }
            } else {
                // Old versions use "PLATE" for legacy plate names and also compare the data byte
                // of whichever half is the finish block. This requires the NAME:DATA form.
                if ((e.getBlock().getType().name().contains("PLATE") && end.getBlock().getType() == Material.valueOf(easyEnd[0].toUpperCase()) && end.getBlock().getData() == Byte.parseByte(easyEnd[1].toUpperCase())) || (e.getBlock().getType() == Material.valueOf(easyEnd[0].toUpperCase()) && e.getBlock().getData() == Byte.parseByte(easyEnd[1]) && up.getBlock().getType().name().contains("PLATE"))) {
                    if (!p.hasPermission("checkpoints.removeend.easy")) {
                        e.setCancelled(true);
                    }
                }
                if ((e.getBlock().getType().name().contains("PLATE") && end.getBlock().getType() == Material.valueOf(mediumEnd[0].toUpperCase()) && end.getBlock().getData() == Byte.parseByte(mediumEnd[1].toUpperCase())) || (e.getBlock().getType() == Material.valueOf(mediumEnd[0].toUpperCase()) && e.getBlock().getData() == Byte.parseByte(mediumEnd[1]) && up.getBlock().getType().name().contains("PLATE"))) {
                    if (!p.hasPermission("checkpoints.removeend.medium")) {
                        e.setCancelled(true);
                    }
                }
                if ((e.getBlock().getType().name().contains("PLATE") && end.getBlock().getType() == Material.valueOf(hardEnd[0].toUpperCase()) && end.getBlock().getData() == Byte.parseByte(hardEnd[1].toUpperCase())) || (e.getBlock().getType() == Material.valueOf(hardEnd[0].toUpperCase()) && e.getBlock().getData() == Byte.parseByte(hardEnd[1]) && up.getBlock().getType().name().contains("PLATE"))) {
                    if (!p.hasPermission("checkpoints.removeend.hard")) {
                        e.setCancelled(true);
                    }
                }
            }
        } else {
            // Without plate mode, only the finish block itself is guarded. A block on top of it
            // can be broken freely.
            if (XMaterial.isNewVersion()) {
                if (e.getBlock().getType() == Material.valueOf(easyEnd[0].toUpperCase())) {
                    if (!p.hasPermission("checkpoints.removeend.easy")) {
                        e.setCancelled(true);
                    }
                }
                if (e.getBlock().getType() == Material.valueOf(mediumEnd[0].toUpperCase())) {
                    if (!p.hasPermission("checkpoints.removeend.medium")) {
                        e.setCancelled(true);
                    }
                }
                if (e.getBlock().getType() == Material.valueOf(hardEnd[0].toUpperCase())) {
                    if (!p.hasPermission("checkpoints.removeend.hard")) {
                        e.setCancelled(true);
                    }
                }
            } else {
                // Old versions without plates guard a block only when both its type and its data
                // byte equal the configured NAME:DATA.
                if (e.getBlock().getType() == Material.valueOf(easyEnd[0].toUpperCase()) && e.getBlock().getData() == Byte.parseByte(easyEnd[1])) {
                    if (!p.hasPermission("checkpoints.removeend.easy")) {
                        e.setCancelled(true);
                    }
                }
                if (e.getBlock().getType() == Material.valueOf(mediumEnd[0].toUpperCase()) && e.getBlock().getData() == Byte.parseByte(mediumEnd[1])) {
                    if (!p.hasPermission("checkpoints.removeend.medium")) {
                        e.setCancelled(true);
                    }
                }
                if (e.getBlock().getType() == Material.valueOf(hardEnd[0].toUpperCase()) && e.getBlock().getData() == Byte.parseByte(hardEnd[1])) {
                    if (!p.hasPermission("checkpoints.removeend.hard")) {
                        e.setCancelled(true);
                    }
                }
            }
        }
    }
}
