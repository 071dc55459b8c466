/*
 * Handles the /level command for parkour levels. The sender needs the general
 * checkpoints.level.command permission, and then the subcommand is chosen by argument count and by
 * the first argument. Edits to a level fetch it with Level.getLevel, change it, and persist it
 * with save(). The coin-priced join reads and writes the player data file through SettingsManager.
 * Every branch under the "level" name returns true, and unknown subcommands fall back to the
 * permission-filtered help listing.
 */
package me.sydedex.checkpoints.checkpoints.levels;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.sydedex.checkpoints.checkpoints.enums.ParkourDifficulty;
import me.sydedex.checkpoints.main.CPPlayer;
import me.sydedex.checkpoints.main.Checkpoints;
import me.sydedex.checkpoints.main.SettingsManager;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LevelCommand implements CommandExecutor {

    public static HashMap<UUID, String> levels = new HashMap<UUID, String>();


    /**
     * Singleton captured when the executor is constructed; only the list branch reads it, while
     * the join branch calls SettingsManager.getInstance() directly each time.
     */
    SettingsManager man = SettingsManager.getInstance();

    /**
     * Prints the help screen. The header, the placeholder legend and the footer are always sent,
     * and each subcommand line only when the sender holds that subcommand's permission, so a
     * sender with only the base permission sees just the frame and the legend.
     */
    private void message(CommandSender sender) {

        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m-------------&7[ &b&lCheckPoints &7]&m-------------"));
        // Legend for the placeholders used in the lines below; square brackets, as in join [L],
        // mark an argument that can be left out.
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8Level name = <L>, Level Difficulty = <D>, Player = <P>"));
        if (sender.hasPermission("checkpoints.level.list")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level list &7 List of levels"));
        }
        if (sender.hasPermission("checkpoints.level.kick")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level kick <P> &7 Kick a player from their level"));
        }
        if (sender.hasPermission("checkpoints.level.create")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level create <L> <D> &7 Create a level"));
        }
        if (sender.hasPermission("checkpoints.level.remove")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level remove <L> &7 Remove a level"));
        }
        if (sender.hasPermission("checkpoints.level.setstart")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level setstart <L> &7 Set the start position of a level"));
        }
        if (sender.hasPermission("checkpoints.level.check")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level check <L> &7 Check for errors in the level configuration"));
        }
        if (sender.hasPermission("checkpoints.level.info")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level info <L> &7 Shows info about a level"));
        }
        if (sender.hasPermission("checkpoints.level.toggleblacklist")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level toggleblacklist <L> &7 Toggle the block blacklist option of a level"));
        }
        if (sender.hasPermission("checkpoints.level.addblock")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level addblock <L> &7 Add a block to the block blacklist"));
        }
        if (sender.hasPermission("checkpoints.level.removeblock")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level removeblock <L> <block> &7 Remove a block from the block blacklist"));
        }
        if (sender.hasPermission("checkpoints.level.setcreator")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level setcreator <L> <P> &7 Set a player as the creator of a level"));
        }
        if (sender.hasPermission("checkpoints.level.setname")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level setname <L> <Name> &7 Set the custom name of a level"));
        }
        if (sender.hasPermission("checkpoints.level.setend")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level setend <L> &7 Set the end position of a level (PressurePlate)"));
        }
        if (sender.hasPermission("checkpoints.level.join")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level join [L] &7 Join a level"));
        }
        if (sender.hasPermission("checkpoints.level.leave")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level leave &7 Leave your current level"));
        }
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m-----------------------------------------"));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only the "level" command is handled; any other name falls through to return false, which
        // makes Bukkit answer with the command's usage text.
        if (command.getName().equalsIgnoreCase("level")) {

            // Base gate for every subcommand; most subcommands also check their own permission, so
            // a sender needs both.
            if (sender.hasPermission("checkpoints.level.command")) {

                // A bare /level shows the filtered help instead of an error.
                if (args.length == 0) {
                    message(sender);
                    return true;


                } else if (args.length == 1) {
                    // The one-argument subcommands are leave, list and join; anything else shows
                    // help.
                    if (args[0].equalsIgnoreCase("leave")) {
                        if (sender instanceof Player) {
                            Player p = (Player) sender;
                            // The player's CPPlayer record is fetched by UUID and told to leave;
                            // whether they are actually in a level is not checked here.
                            if (sender.hasPermission("checkpoints.level.leave")) {

                                CPPlayer.getPlayer(p.getUniqueId()).leave();
                                return true;
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("messages.noPermission")));
                                return true;
                            }
                        } else {
                            sender.sendMessage(ChatColor.RED + "You must be a player to perform this command");
                            return true;
                        }
                    } else if (args[0].equalsIgnoreCase("list")) {
                        if (sender.hasPermission("checkpoints.level.list")) {
                            // getKeys(false) returns only the top-level keys of the levels
                            // configuration, which the other branches use as level names; an empty
                            // set sends the noLevels message instead of an empty list.
                            if (man.getLevels().getKeys(false).isEmpty()) {

                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("messages.level.noLevels")));
                                return true;

                            }
                            // Set.toString gives "[a, b]", and stripping the brackets leaves "a,
                            // b" for the %levels% placeholder; for example, levels "jump1" and
                            // "jump2" render as "jump1, jump2".
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("messages.level.levelList").replaceAll("%levels%", man.getLevels().getKeys(false).toString().replace("[", "").replace("]", ""))));
                            return true;

                        } else {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("messages.noPermission")));
                            return true;
                        }
                        // If the command is /level join
                    } else if (args[0].equalsIgnoreCase("join")) {
                        // Without a level name, join hands the player to LevelGUI.openLevelGUI
                        // with argument 1 rather than joining directly; console senders are
                        // refused first because the cast below needs a Player.
                        if (sender.hasPermission("checkpoints.level.join")) {
                            if (!(sender instanceof Player)) {
                                sender.sendMessage(ChatColor.RED + "You must be a player to perform this command");
                                return true;
                            }

                            LevelGUI.openLevelGUI((Player) sender, 1);
                            return true;
                        } else {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Checkpoints.getInstance().getConfig().getString("messages.noPermission")));
                            return true;
                        }
                    } else {
                        message(sender);
                        return true;
                    }
                } else if (args.length == 2) {
                    // The two-argument subcommands are kick, toggleblacklist, addblock, check,
                    // info, setend, remove, join and setstart; anything else shows help.
                    if (args[0].equalsIgnoreCase("kick")) {
                        // The target is resolved before the permission check, and Bukkit.getPlayer
                        // only finds online players, so null means nobody online matched the name.
                        Player target = Bukkit.getPlayer(args[1]);
                        if (sender.hasPermission("checkpoints.level.kick")) {
                            if (target == null) {
                                sender.sendMessage(Checkpoints.msg("messages.playerNotOnline"));
                                return true;
                            }
                            CPPlayer cpp = CPPlayer.getPlayer(target.getUniqueId());
                            // Only a player currently in a level is kicked. The confirmation
                            // message repeats args[1] as typed, which may differ from the resolved
                            // player's exact name.
                            if (cpp.isInLevel()) {
                                cpp.kick();
                                sender.sendMessage(Checkpoints.msg("messages.level.kickOther")
                                        .replaceAll("%player%", args[1]));
                                return true;
                            } else {
                                sender.sendMessage(Checkpoints.msg("messages.level.notInLevelOther"));
                                return true;
                            }
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                            return true;
                        }
                    } else if (args[0].equalsIgnoreCase("toggleblacklist")) {
                        if (sender.hasPermission("checkpoints.level.toggleblacklist")) {
                            Level lvl = Level.getLevel(args[1]);
                            if (lvl != null) {
                                // The value before the toggle drives the status text: if the
                                // blacklist was on (true), it is now off and the message says
                                // "disabled", and the other way round.
                                boolean blockBlacklist = lvl.isBlockBlacklist();
                                lvl.setBlockBlacklist(!blockBlacklist);
                                // Changes on a Level object are written out only by save(), so
                                // each edit branch calls it right after the setter.
                                lvl.save();
                                sender.sendMessage(Checkpoints.msg("messages.level.toggleBlacklist")
                                        .replace("%level%", args[1])
                                        .replace("%status%", blockBlacklist ? ChatColor.RED + "disabled" : ChatColor.GREEN + "enabled")
                                );
                                return true;
                            } else {
                                sender.sendMessage(Checkpoints.msg("messages.level.doesntExist"));
                                return true;
                            }
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                            return true;
                        }
                    } else if (args[0].equalsIgnoreCase("addblock")) {
                        if (sender.hasPermission("checkpoints.level.addblock")) {
                            // Player-only because the block to blacklist is taken from where the
                            // player is looking.
                            if (sender instanceof Player) {
                                Level lvl = Level.getLevel(args[1]);
                                if (lvl != null) {
                                    Player p = (Player) sender;
                                    // The raw string list is edited in place and then passed back
                                    // through setRawBlacklistBlocks before saving.
                                    List<String> blocks = lvl.getRawBlacklistBlocks();

                                    // Only air counts as see-through, so getTargetBlock stops at
                                    // the first non-air block within 5 blocks. If none is in range
                                    // it returns an air block, which is why the type is checked
                                    // for AIR as well as null.
                                    Set<Material> mats = new HashSet<>(Lists.newArrayList(Material.AIR));
                                    Block b = p.getTargetBlock(mats, 5);
                                    if (b != null && b.getType() != Material.AIR) {
                                        // On servers that XMaterial reports as new versions, only
                                        // the material name is stored, for example "STONE";
                                        // otherwise the legacy data value is appended.
                                        if (XMaterial.isNewVersion()) {

                                            // The duplicate test is an exact string match against
                                            // the stored entries.
                                            if (blocks.contains(b.getType().toString())) {

                                                sender.sendMessage(Checkpoints.msg("messages.level.blacklistBlockAlreadyExists")
                                                        .replace("%level%", args[1])
                                                        .replace("%block%", b.getType().toString())
                                                );
                                                return true;
                                            } else {
                                                blocks.add(b.getType().toString());
                                                lvl.setRawBlacklistBlocks(blocks);
                                                lvl.save();
                                                sender.sendMessage(Checkpoints.msg("messages.level.blacklistBlockAdded")
                                                        .replace("%level%", args[1])
                                                        .replace("%block%", b.getType().toString())
                                                );
                                                return true;
                                            }
                                        } else {

                                            // Legacy entries take the form NAME:data, for example
                                            // "WOOL:3" for a wool block whose data value is 3.
                                            String bString = b.getType().toString() + ":" + b.getData();

                                            // A block with data 0 counts as already listed if
                                            // either the bare name or "NAME:0" is present. For
                                            // other data values only the exact "NAME:data" string
                                            // counts, so with "WOOL" listed, looking at "WOOL:3"
                                            // still adds "WOOL:3".
                                            if ((b.getData() == 0 && blocks.contains(b.getType().toString())) || blocks.contains(bString)) {
                                                sender.sendMessage(Checkpoints.msg("messages.level.blacklistBlockAlreadyExists")
                                                        .replace("%level%", args[1])
                                                        .replace("%block%", bString)
                                                );
                                                return true;
                                            } else {
                                                // The legacy string, including a ":0" suffix, is
                                                // what gets stored and reported.
                                                blocks.add(bString);
                                                lvl.setRawBlacklistBlocks(blocks);
                                                lvl.save();
                                                sender.sendMessage(Checkpoints.msg("messages.level.blacklistBlockAdded")
                                                        .replace("%level%", args[1])
                                                        .replace("%block%", bString)
                                                );
                                                return true;
                                            }
                                        }
                                    } else {
                                        sender.sendMessage(Checkpoints.msg("messages.level.mustLookAtBlock"));
                                        return true;
                                    }

                                } else {
                                    sender.sendMessage(Checkpoints.msg("messages.level.doesntExist"));
                                    return true;
                                }

                            } else {
                                sender.sendMessage(ChatColor.RED + "You must be a player to perform this command");
                                return true;
                            }
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                            return true;
                        }
                    } else if (args[0].equalsIgnoreCase("check")) {
                        if (sender.hasPermission("checkpoints.level.check")) {
                            // Validation is delegated to LevelHandler by name. When it fails, each
                            // string from levelMistakes is sent as its own red line under a grey
                            // heading.
                            if (LevelHandler.isLevelValid(args[1])) {
                                sender.sendMessage(Checkpoints.msg("messages.level.noErrorsFound"));
                                return true;
                            } else {
                                sender.sendMessage(ChatColor.GRAY + "Some errors have been found:");
                                for (String st : LevelHandler.levelMistakes(args[1])) {
                                    sender.sendMessage(ChatColor.RED + st);
                                }
                                return true;
                            }
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                            return true;
                        }
                    } else if (args[0].equalsIgnoreCase("info")) {
                        // The level is looked up before the permission check; a null result is
                        // only reported to senders who hold the info permission.
                        Level lvl = Level.getLevel(args[1]);
                        if (sender.hasPermission("checkpoints.level.info")) {
                            if (lvl != null) {
                                // displayname, difficulty, creator, start location, end location.
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bCustom name: &7" + lvl.getDisplayName()));
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bDifficulty: &7" + lvl.getDifficulty().name()));
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bCreator: &7" + lvl.getCreator()));
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bStart Location: &7" + lvl.getStartLocation()));
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bEnd Location: &7" + lvl.getEndLocation()));
                                return true;
                            } else {
                                sender.sendMessage(Checkpoints.msg("messages.level.doesntExist"));
                                return true;
                            }
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                            return true;
                        }
                    } else if (args[0].equalsIgnoreCase("setend")) {

                        // setend needs a player, because the end is taken either from where the
                        // player stands or from the block they look at.
                        if (sender instanceof Player) {
                            Player p = (Player) sender;
                            Level lvl = Level.getLevel(args[1]);

                            if (sender.hasPermission("checkpoints.level.setend")) {
                                if (lvl != null) {
                                    // A material name containing "PLATE" marks a pressure plate.
                                    // In this case the player's own location, including their
                                    // facing, is stored rather than the block's.
                                    if (p.getLocation().getBlock().getType().name().contains("PLATE")) {
                                        lvl.setEndLocation(p.getLocation());
                                        lvl.save();
                                        sender.sendMessage(Checkpoints.msg("messages.level.endLocation").replaceAll("%level%", args[1]));
                                        return true;
                                    } else {
                                        // Fallback when the player is not standing on a plate: the
                                        // first non-air block within 5 blocks is tested, and its
                                        // block location is stored instead.
                                        Set<Material> mats = new HashSet<>(Lists.newArrayList(Material.AIR));
                                        Block b = p.getTargetBlock(mats, 5);
                                        if (b.getType().name().contains("PLATE")) {
                                            lvl.setEndLocation(b.getLocation());
                                            lvl.save();
                                            sender.sendMessage(Checkpoints.msg("messages.level.endLocation").replaceAll("%level%", args[1]));
                                            return true;
                                        } else {
                                            // Neither the block at the player's feet nor the
                                            // targeted block is a plate, so nothing is changed.
                                            sender.sendMessage(Checkpoints.msg("messages.level.mustStandOnPP"));
                                            return true;
                                        }
                                    }
                                } else {
                                    sender.sendMessage(Checkpoints.msg("messages.level.doesntExist"));
                                    return true;
                                }
                            } else {
                                sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                                return true;
                            }

                        } else {
                            sender.sendMessage(ChatColor.RED + "You must be a player to perform this command");
                            return true;
                        }

                    } else if (args[0].equalsIgnoreCase("remove")) {
                        // Lookup happens before the permission check; removal and its persistence
                        // are left to Level.remove().
                        Level level = Level.getLevel(args[1]);
                        if (sender.hasPermission("checkpoints.level.remove")) {
                            if (level != null) {
                                level.remove();
                                sender.sendMessage(Checkpoints.msg("messages.level.removed").replaceAll("%level%", args[1]));
                                return true;

                            } else {
                                sender.sendMessage(Checkpoints.msg("messages.level.doesntExist"));
                                return true;
                            }
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                            return true;
                        }
                    } else if (args[0].equalsIgnoreCase("join")) {
                        if (sender instanceof Player) {
                            Player p = (Player) sender;
                            if (sender.hasPermission("checkpoints.level.join")) {
                                // A named join first requires LevelHandler to accept the level. A
                                // coin price applies only when the level defines coinsNeeded and
                                // it is above zero; otherwise the join is free.
                                if (LevelHandler.isLevelValid(args[1])) {
                                    if (SettingsManager.getInstance().getLevels().contains(args[1] + ".coinsNeeded")
                                            && SettingsManager.getInstance().getLevels().getInt(args[1] + ".coinsNeeded") > 0) {

                                        // The balance is read from "<uuid>.coins" in the data
                                        // file, and getInt gives 0 when the key is absent. For
                                        // example, a balance of 50 against a cost of 20 passes,
                                        // and 30 is stored.
                                        if (SettingsManager.getInstance().getData().getInt(p.getUniqueId().toString() + ".coins") >=
                                                SettingsManager.getInstance().getLevels().getInt(args[1] + ".coinsNeeded")) {
                                            SettingsManager.getInstance().getData().set(p.getUniqueId().toString() + ".coins",
                                                    SettingsManager.getInstance().getData().getInt(p.getUniqueId().toString() + ".coins")
                                                            - SettingsManager.getInstance().getLevels().getInt(args[1] + ".coinsNeeded"));
                                            // The reduced balance is saved before the join call,
                                            // so the coins are gone even if joining does nothing
                                            // further.
                                            SettingsManager.getInstance().saveData();

                                            // The Level is fetched again by name here instead of
                                            // reusing a reference, since the validity check above
                                            // works on the name only.
                                            CPPlayer.getPlayer(p.getUniqueId()).join(Level.getLevel(args[1]));
                                            return true;
                                        } else {
                                            sender.sendMessage(ChatColor.RED + "You don't have enough coins");
                                            return true;
                                        }
                                    } else {
                                        // Free levels skip the coin lookup and join straight away.
                                        CPPlayer.getPlayer(p.getUniqueId()).join(Level.getLevel(args[1]));
                                        return true;
                                    }
                                } else {
                                    sender.sendMessage(Checkpoints.msg("messages.level.notValid"));
                                    return true;
                                }
                            } else {

                                sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                                return true;
                            }
                        } else {
                            sender.sendMessage(ChatColor.RED + "You must be a player to perform this command");
                            return true;
                        }
                    } else if (args[0].equalsIgnoreCase("setstart")) {

                        if (sender instanceof Player) {
                            Player p = (Player) sender;
                            if (sender.hasPermission("checkpoints.level.setstart")) {
                                Level level = Level.getLevel(args[1]);
                                if (level != null) {
                                    // The start is the player's exact current location, so their
                                    // position and facing at the time become the level's start.
                                    level.setStartLocation(p.getLocation());
                                    level.save();
                                    sender.sendMessage(Checkpoints.msg("messages.level.startLocation").replaceAll("%level%", args[1]));
                                    return true;

                                } else {
                                    sender.sendMessage(Checkpoints.msg("messages.level.doesntExist"));
                                    return true;
                                }
                            } else {
                                sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                                return true;
                            }
                        } else {
                            sender.sendMessage(ChatColor.RED + "You must be a player to perform this command");
                            return true;
                        }

                    } else {
                        message(sender);
                        return true;
                    }

                } else if (args.length == 3) {

                    // /level removeblock level_name block_without_data[:data]
                    if (args[0].equalsIgnoreCase("removeblock")) {
                        // Removal needs the exact stored string. "WOOL" does not remove "WOOL:3",
                        // and on legacy servers a data-0 block may be stored as "NAME:0" rather
                        // than "NAME".
                        if (sender.hasPermission("checkpoints.level.removeblock")) {
                            Level level = Level.getLevel(args[1]);
                            if (level != null) {
                                List<String> blocks = level.getRawBlacklistBlocks();
                                if (blocks.contains(args[2])) {
                                    // List.remove(Object) drops only the first matching entry;
                                    // addblock's duplicate check keeps entries from being
                                    // repeated.
                                    blocks.remove(args[2]);
                                    level.setRawBlacklistBlocks(blocks);
                                    level.save();

                                    sender.sendMessage(Checkpoints.msg("messages.level.blacklistBlockRemoved")
                                            .replace("%level%", args[1])
                                            .replace("%block%", args[2])
                                    );
                                    return true;
                                } else {
                                    sender.sendMessage(Checkpoints.msg("messages.level.blacklistNoBlock")
                                            .replace("%level%", args[1])
                                            .replace("%block%", args[2])
                                    );
                                    return true;
                                }
                            } else {
                                sender.sendMessage(Checkpoints.msg("messages.level.doesntExist"));
                                return true;
                            }
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                            return true;
                        }
                    } else if (args[0].equalsIgnoreCase("setname")) {
                        if (sender.hasPermission("checkpoints.level.setname")) {
                            Level level = Level.getLevel(args[1]);
                            if (level != null) {
                                // The name is stored with its & codes untranslated; they are
                                // translated only for the confirmation message.
                                level.setDisplayname(args[2]);
                                level.save();
                                sender.sendMessage(Checkpoints.msg("messages.level.setName")
                                        .replace("%level%", args[1]).replace("%name%",
                                                ChatColor.translateAlternateColorCodes('&', args[2]
                                                )));
                                return true;

                            } else {
                                sender.sendMessage(Checkpoints.msg("messages.level.doesntExist"));
                                return true;
                            }
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                            return true;
                        }
                    } else if (args[0].equalsIgnoreCase("create")) {
                        if (sender.hasPermission("checkpoints.level.create")) {

                            // A name that already resolves to a Level is refused, so create never
                            // overwrites an existing level.
                            Level lvl = Level.getLevel(args[1]);
                            if (lvl == null) {
                                // Only easy, medium and hard are accepted, in any case, and are
                                // upper-cased for ParkourDifficulty.valueOf; other text is
                                // rejected here, because valueOf throws for any name the enum
                                // lacks.
                                if (args[2].equalsIgnoreCase("easy") || args[2].equalsIgnoreCase("medium") || args[2].equalsIgnoreCase("hard")) {
                                    // message, clear inventory, block blacklist
                                    Level level = new Level(args[1], ParkourDifficulty.valueOf(args[2].toUpperCase()), sender.getName(), args[1], null, null,
                                            Lists.newArrayList("[title] &a&lCongratulations!%n&bYou finished a &a%difficulty% &blevel named &b%level%",
                                                    "[broadcast] &a&l%player% finished a level!"), false, false

                                            , Lists.newArrayList());
                                    level.save();

                                    // The difficulty is echoed as typed, so "/level create a EASY"
                                    // reports "EASY".
                                    sender.sendMessage(Checkpoints.msg("messages.level.created").replaceAll("%name%", args[1]).replaceAll(
                                            "%difficulty%", args[2]));
                                    return true;
                                } else {
                                    sender.sendMessage(ChatColor.RED + "The second argument must be either easy, medium or hard");
                                    return true;
                                }
                            } else {
                                sender.sendMessage(Checkpoints.msg("messages.level.alreadyExist"));
                                return true;
                            }

                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                            return true;
                        }
                    } else if (args[0].equalsIgnoreCase("setcreator")) {
                        if (sender.hasPermission("checkpoints.level.setcreator")) {
                            Level lvl = Level.getLevel(args[1]);
                            if (lvl != null) {
                                // The creator is stored as free text; it is not checked against
                                // online or known players.
                                lvl.setCreator(args[2]);
                                lvl.save();
                                sender.sendMessage(Checkpoints.msg("messages.level.setCreator").replaceAll("%level%", args[1]).replaceAll("%creator%", args[2]));
                                return true;
                            } else {
                                sender.sendMessage(Checkpoints.msg("messages.level.doesntExist"));
                                return true;
                            }

                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                            return true;
                        }

                    } else {
                        message(sender);
                        return true;
                    }
                } else {
                    // Four or more arguments are valid only for setname, whose name may contain
                    // spaces; every other subcommand with this many arguments gets
                    // tooManyArguments.
                    if (args[0].equalsIgnoreCase("setname")) {
                        if (sender.hasPermission("checkpoints.level.setname")) {
                            Level level = Level.getLevel(args[1]); // args3 - infinity
                            if (level != null) {
                                StringBuilder nameBuilder = new StringBuilder();
                                // Words from args[2] onward are joined with a space after each
                                // one, so "/level setname lvl1 My Cool Level" stores "My Cool
                                // Level " with a trailing space.
                                for (int i = 2; i < args.length; i++) {
                                    nameBuilder.append(args[i]).append(" ");
                                }

                                level.setDisplayname(nameBuilder.toString());
                                level.save();
                                sender.sendMessage(Checkpoints.msg("messages.level.setName")
                                        .replace("%level%", args[1])
                                        .replace("%name%",
                                                ChatColor.translateAlternateColorCodes('&', nameBuilder.toString()
                                                )));
                                return true;
                            } else {
                                sender.sendMessage(Checkpoints.msg("messages.level.doesntExist"));
                                return true;
                            }
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                            return true;
                        }
                    }
                    // Reached for any subcommand other than setname with four or more arguments.
                    sender.sendMessage(Checkpoints.msg("messages.tooManyArguments"));
                    return true;
                }

            } else {
                // Senders without the base permission get the noPermission message, whatever
                // subcommand they typed.
                sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                return true;
            }
        }
        return false;
    }


}
