/*
 * Implements the /race command: a help listing, a two-player invite/accept/leave flow, and admin
 * subcommands that define race levels in the races configuration held by SettingsManager. The
 * invite, pairing and level-assignment state lives in four static maps keyed by Player, and
 * RaceHandler and RaceUtils are also updated when a race starts or ends. A race begins only
 * through accept, which needs a pending invite from the named player made within the previous 600
 * ticks. Leave undoes the pairing, rewards the opponent and sends both players to the shared
 * spawn. Admin subcommands write keys under the level name and save the file at once.
 */
package me.sydedex.checkpoints.checkpoints.races;

import com.google.common.collect.Lists;

import java.util.HashMap;

import me.sydedex.checkpoints.checkpoints.CPHandler;
import me.sydedex.checkpoints.checkpoints.enums.ParkourDifficulty;
import me.sydedex.checkpoints.checkpoints.enums.ParkourType;
import me.sydedex.checkpoints.events.LevelJoinEvent;
import me.sydedex.checkpoints.events.LevelLeaveEvent;
import me.sydedex.checkpoints.main.Checkpoints;
import me.sydedex.checkpoints.main.SettingsManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Dispatches first on the number of arguments and then on the subcommand word, ignoring case; an
 * unknown word at a handled argument count falls back to the help listing.
 */
public class RaceCommand implements CommandExecutor {

    /**
     * Prints the help listing, translating '&' colour codes in each line; no permission or sender
     * type is checked here.
     */
    public void message(CommandSender sender) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m-------------" + "&7[ &b&lCheckPoints &7]" + "&m-------------"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8Race level name = <L>, Player = <P>"));

        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/race list &7 List of race levels"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/race invite <P> <L> &7 Ask a player to race"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/race create <L> <D> &7 Create a race level"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/race remove <L> &7 Remove a race level"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/race setstart <L> <1/2> &7 Set the spawnpoint for player 1/2"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/race check <L> &7 Check for errors in the race level configuration"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/race setcreator <L> <P> &7 Set a player as the creator of a race level"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/race setname <L> <Name> &7 Set the custom name of a race level"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/race setend <L> <1/2> &7 Set end position 1/2 of a race level (PressurePlate)"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/race accept <P> &7 Accept a race invite"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/race leave &7 Leave your current race (This will let your enemy win!)"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m-----------------------------------------"));
    }

    /**
     * Player to the name of the race level they are currently racing on; both racers of a pair map
     * to the same level.
     */
    public static HashMap<Player, String> races = new HashMap<>();
    /**
     * Inviter to the player they invited; each inviter holds at most one pending invite, since a
     * new invite replaces the old entry.
     */
    public static HashMap<Player, Player> invites = new HashMap<>();
    public static HashMap<Player, Player> racePersons = new HashMap<>(); // player -> opponent
    /**
     * Inviter to the level named in their pending invite, kept beside invites under the same key.
     */
    public static HashMap<Player, String> invitesLevel = new HashMap<>();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("race")) {
            // The base permission is checked before anything else, so even the help listing needs
            // it, and each subcommand then checks its own permission as well.
            if (!sender.hasPermission("checkpoints.race.command")) {
                sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                return true;
            }
            if (args.length == 0) {
                message(sender);
                return true;
            } else if (args.length == 1) {
                if (args[0].equalsIgnoreCase("leave")) {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(ChatColor.RED + "You must be a player to perform this command");
                        return true;
                    }
                    if (!sender.hasPermission("checkpoints.race.leave")) {
                        sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                        return true;
                    }

                    Player p = (Player) sender;
                    // Both maps must hold the player, since the steps below read the opponent and
                    // the level from them.
                    if (!races.containsKey(p) || !racePersons.containsKey(p)) {
                        sender.sendMessage(Checkpoints.msg("messages.race.notInRace"));
                        return true;
                    }

                    // The opponent is rewarded before any map entry is removed, while the level
                    // name can still be read from races.
                    RaceHandler.rewardWinner(racePersons.get(p), races.get(p));
                    // Looking up the opponent's opponent gives back the leaving player, so
                    // %player% in the opponent's message is the name of the player who left.
                    racePersons.get(p).sendMessage(Checkpoints.msg("messages.race.otherLeft").replaceAll("%player%", racePersons.get(racePersons.get(p)).getName()));
                    p.sendMessage(Checkpoints.msg("messages.race.left").replace("%player%", racePersons.get(p).getName()));
                    p.teleport(CPHandler.spawnLocation);
                    racePersons.get(p).teleport(CPHandler.spawnLocation);
                    // The leave event reads the level and its config entries before the maps are
                    // cleared; ParkourDifficulty.valueOf needs the stored difficulty to match a
                    // constant name exactly, and create stores it upper-cased.
                    Bukkit.getPluginManager().callEvent(new LevelLeaveEvent(p, races.get(p), ParkourDifficulty.valueOf(SettingsManager.getInstance().getRaces().getString(races.get(p) + ".difficulty")), ParkourType.RACE, SettingsManager.getInstance().getRaces().getString(races.get(p) + ".creator"), SettingsManager.getInstance().getRaces().getString(races.get(p) + ".customName"), false));
                    // The opponent and level are saved in locals so both players' entries can
                    // still be cleared once the map lookups begin to return nothing.
                    Player opponent = racePersons.get(p);
                    String level = races.get(p);
                    racePersons.remove(opponent);
                    races.remove(p);
                    races.remove(opponent);
                    RaceHandler.ingame.remove(p);
                    RaceHandler.ingame.remove(opponent);
                    // Both player slots of the level are emptied, which frees the level for a new
                    // race.
                    RaceUtils.getInstance().setPlayerTwo(level, null);
                    RaceUtils.getInstance().setPlayerOne(level, null);
                    racePersons.remove(p);

                } else {
                    message(sender);
                }
                return true;
            } else if (args.length == 2) {
                if (args[0].equalsIgnoreCase("check")) {
                    if (sender.hasPermission("checkpoints.race.check")) {
                        // An empty mistake list means the level configuration passed every check
                        // RaceHandler makes; otherwise each mistake is sent as its own red line.
                        if (RaceHandler.levelMistakes(args[1]).isEmpty()) {
                            sender.sendMessage(Checkpoints.msg("messages.level.noErrorsFound"));
                            return true;
                        }
                        sender.sendMessage(ChatColor.GRAY + "Some errors have been found:");
                        for (String st : RaceHandler.levelMistakes(args[1])) {
                            sender.sendMessage(ChatColor.RED + st);
                        }
                    } else {
                        sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("accept")) {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(ChatColor.RED + "You must be a player to perform this command");
                        return true;
                    }
                    if (!sender.hasPermission("checkpoints.race.accept")) {
                        sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                        return true;
                    }

                    // If the named player is offline this is null, and the containsKey check below
                    // then fails, so the sender is told there is nothing to accept.
                    Player inviter = Bukkit.getPlayer(args[1]);
                    Player p = (Player) sender;
                    // The invite counts only if the inviter's recorded target is this same sender,
                    // compared by reference to the online Player object.
                    if (!invites.containsKey(inviter) || invites.get(inviter) != Bukkit.getPlayer(sender.getName())) {
                        sender.sendMessage(Checkpoints.msg("messages.race.nothingToAccept"));
                        return true;
                    }

                    // A level that any player is already racing on cannot host a second pair.
                    if (races.containsValue(invitesLevel.get(inviter))) {
                        sender.sendMessage(Checkpoints.msg("messages.race.levelInUse"));
                        return true;
                    }
                    // Neither racer may be in another race, whose entries the puts below would
                    // overwrite.
                    if (races.containsKey(p) || races.containsKey(inviter)) {
                        sender.sendMessage(ChatColor.RED + "You or " + inviter.getName() + " are already in a race");
                        return true;
                    }
                    // The accepting player's own pending invite is withdrawn, level and all.
                    invites.remove(Bukkit.getPlayer(sender.getName()));
                    invitesLevel.remove(Bukkit.getPlayer(sender.getName()));
                    // Removing the inviter's entry also makes the pending expiry task do nothing,
                    // so no expired message follows an accepted invite.
                    invites.remove(inviter);
                    // The inviter's invitesLevel entry is still read here and below, after their
                    // invites entry is gone, to get the level the race uses.
                    races.put(Bukkit.getPlayer(sender.getName()), invitesLevel.get(inviter));
                    races.put(inviter, invitesLevel.get(inviter));

                    racePersons.put(Bukkit.getPlayer(sender.getName()), inviter);
                    racePersons.put(inviter, Bukkit.getPlayer(sender.getName()));
                    // The inviter fills slot one and the accepting player fills slot two of the
                    // level.
                    RaceUtils.getInstance().setPlayerTwo(invitesLevel.get(inviter), Bukkit.getPlayer(sender.getName()));
                    RaceUtils.getInstance().setPlayerOne(invitesLevel.get(inviter), inviter);
                    // One join event is fired for each racer, both built from the level now stored
                    // for the accepting player.
                    Bukkit.getPluginManager().callEvent(new LevelJoinEvent(p, races.get(p), ParkourDifficulty.valueOf(SettingsManager.getInstance().getRaces().getString(races.get(p) + ".difficulty")), ParkourType.RACE, SettingsManager.getInstance().getRaces().getString(races.get(p) + ".creator"), SettingsManager.getInstance().getRaces().getString(races.get(p) + ".customName")));
                    Bukkit.getPluginManager().callEvent(new LevelJoinEvent(inviter, races.get(p), ParkourDifficulty.valueOf(SettingsManager.getInstance().getRaces().getString(races.get(p) + ".difficulty")), ParkourType.RACE, SettingsManager.getInstance().getRaces().getString(races.get(p) + ".creator"), SettingsManager.getInstance().getRaces().getString(races.get(p) + ".customName")));
                    // The level is started only after both players are in races, racePersons and
                    // the RaceUtils slots.
                    RaceHandler.getInstance().startLevel(invitesLevel.get(inviter));

                } else {
                    message(sender);
                }
                return true;
            } else if (args.length == 3) {
                if (args[0].equalsIgnoreCase("invite")) {
                    if (sender instanceof Player) {
                        if (sender.hasPermission("checkpoints.race.invite")) {
                            Player target = Bukkit.getPlayer(args[1]);
                            String level = args[2];
                            // Bukkit.getPlayer returns null when no online player matches the
                            // name, so an offline target is rejected here.
                            if (target == null) {
                                sender.sendMessage(Checkpoints.msg("messages.playerNotOnline"));
                                return true;
                            }
                            if (target == Bukkit.getPlayer(sender.getName())) {
                                sender.sendMessage(Checkpoints.msg("messages.race.cantInviteYourself"));
                                return true;
                            }
                            // Only a top-level section named exactly as typed counts as an
                            // existing level.
                            if (!SettingsManager.getInstance().getRaces().contains(level)) {
                                sender.sendMessage(Checkpoints.msg("messages.race.raceDoesntExist"));
                                return true;
                            }

                            // An earlier invite from the same sender is overwritten, together with
                            // its level.
                            invites.put(Bukkit.getPlayer(sender.getName()), target);
                            invitesLevel.put(Bukkit.getPlayer(sender.getName()), level);
                            // %player% is filled with the name as the sender typed it, not with
                            // the resolved player's name.
                            sender.sendMessage(Checkpoints.msg("messages.race.inviteSend").replace("%player%", args[1]).replace("%level%", level));
                            target.sendMessage(Checkpoints.msg("messages.race.inviteReceived").replace("%player%", sender.getName()).replace("%level%", level));
                            // After 600 ticks (about 30 seconds at the normal 20 ticks per second)
                            // the task drops the sender's invite and tells them it expired, if an
                            // invite from them is still pending.
                            Bukkit.getScheduler().scheduleSyncDelayedTask(Checkpoints.getInstance(), () -> {
                                if (invites.containsKey(Bukkit.getPlayer(sender.getName()))) {
                                    invites.remove(Bukkit.getPlayer(sender.getName()));
                                    invitesLevel.remove(Bukkit.getPlayer(sender.getName()));
                                    sender.sendMessage(Checkpoints.msg("messages.race.inviteExpired"));
                                }
                            }, 600);
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "You must be a player to perform this command");
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("create")) {
                    if (sender.hasPermission("checkpoints.race.create")) {
                        if (!SettingsManager.getInstance().getRaces().contains(args[1])) {
                            // The difficulty is accepted in any letter case but only as easy,
                            // medium or hard, and it is stored upper-cased, so "Medium" becomes
                            // MEDIUM.
                            if (args[2].equalsIgnoreCase("easy") || args[2].equalsIgnoreCase("medium") || args[2].equalsIgnoreCase("hard")) {
                                SettingsManager.getInstance().getRaces().set(args[1] + ".difficulty", args[2].toUpperCase());
                                SettingsManager.getInstance().getRaces().set(args[1] + ".blockBlacklist", false);
                                SettingsManager.getInstance().getRaces().set(args[1] + ".creator", sender.getName());
                                // A new level starts with two default winner rewards, one tagged
                                // [title] and one tagged [broadcast], with the placeholders left
                                // for the reward code to fill in.
                                SettingsManager.getInstance().getRaces().set(args[1] + ".winnerRewards", Lists.newArrayList("[title] &a&lCongratulations!%n&bYou beat %player1% in a race", "[broadcast] &a&l%player% beat %player1%!"));
                                SettingsManager.getInstance().saveRaces();
                                sender.sendMessage(Checkpoints.msg("messages.race.created").replace("%level%", args[1]).replace("%difficulty%", args[2]));
                            } else {
                                sender.sendMessage(ChatColor.RED + "The second argument must be easy/medium/hard");
                            }
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.race.raceAlreadyExist"));
                        }
                    } else {
                        sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("setstart")) {
                    if (sender instanceof Player) {
                        if (sender.hasPermission("checkpoints.race.setstart")) {
                            if (SettingsManager.getInstance().getRaces().contains(args[1])) {
                                Player p = (Player) sender;
                                Location loc = p.getLocation();
                                if (args[2].equalsIgnoreCase("1")) {
                                    // The exact standing position is stored as
                                    // world:x:y:z:yaw:pitch, for example
                                    // "world:10.5:64.0:-3.2:90.0:0.0" for a player in world
                                    // "world" at x 10.5, y 64, z -3.2 facing yaw 90.
                                    SettingsManager.getInstance().getRaces().set(args[1] + ".spawnpoint-1", loc.getWorld().getName() + ":" + loc.getX() + ":" + loc.getY() + ":" + loc.getZ() + ":" + loc.getYaw() + ":" + loc.getPitch());
                                    SettingsManager.getInstance().saveRaces();
                                    sender.sendMessage(Checkpoints.msg("messages.race.startLocation").replace("%number%", args[2]).replace("%level%", args[1]));
                                } else if (args[2].equalsIgnoreCase("2")) {
                                    SettingsManager.getInstance().getRaces().set(args[1] + ".spawnpoint-2", loc.getWorld().getName() + ":" + loc.getX() + ":" + loc.getY() + ":" + loc.getZ() + ":" + loc.getYaw() + ":" + loc.getPitch());
                                    SettingsManager.getInstance().saveRaces();
                                    sender.sendMessage(Checkpoints.msg("messages.race.startLocation").replace("%number%", args[2]).replace("%level%", args[1]));
                                } else {
                                    sender.sendMessage(ChatColor.RED + "The second argument must be 1/2");
                                }
                            } else {
                                sender.sendMessage(Checkpoints.msg("messages.race.raceDoesntExist"));
                            }
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "You must be a player to perform this command");
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("setend")) {
                    if (sender instanceof Player) {
                        if (sender.hasPermission("checkpoints.race.setend")) {
                            if (SettingsManager.getInstance().getRaces().contains(args[1])) {
                                Player p = (Player) sender;
                                if (args[2].equalsIgnoreCase("1")) {
                                    // The block at the player's feet must have a material name
                                    // containing PLATE, which holds for the pressure plate
                                    // materials.
                                    if (p.getLocation().getBlock().getType().name().contains("PLATE")) {
                                        // Whole block coordinates of the block one below the
                                        // player are stored; a player at 10.7, 65.0, -3.2 gives
                                        // "world:10:64:-4", since each coordinate is floored.
                                        SettingsManager.getInstance().getRaces().set(args[1] + ".endLocation-1", p.getLocation().getWorld().getName() + ":" + p.getLocation().add(0, -1, 0).getBlockX() + ":" + p.getLocation().add(0, -1, 0).getBlockY() + ":" + p.getLocation().add(0, -1, 0).getBlockZ());
                                        SettingsManager.getInstance().saveRaces();
                                        sender.sendMessage(Checkpoints.msg("messages.race.endLocation").replace("%level%", args[1]).replace("%number%", args[2]));
                                    } else {

                                        sender.sendMessage(Checkpoints.msg("messages.race.mustStandOnPP"));
                                    }
                                } else if (args[2].equalsIgnoreCase("2")) {
                                    if (p.getLocation().getBlock().getType().name().contains("PLATE")) {
                                        SettingsManager.getInstance().getRaces().set(args[1] + ".endLocation-2", p.getLocation().getWorld().getName() + ":" + p.getLocation().add(0, -1, 0).getBlockX() + ":" + p.getLocation().add(0, -1, 0).getBlockY() + ":" + p.getLocation().add(0, -1, 0).getBlockZ());
                                        SettingsManager.getInstance().saveRaces();
                                        sender.sendMessage(Checkpoints.msg("messages.race.endLocation").replace("%level%", args[1]).replace("%number%", args[2]));
                                    } else {

                                        sender.sendMessage(Checkpoints.msg("messages.race.mustStandOnPP"));
                                    }
                                } else {
                                    sender.sendMessage(ChatColor.RED + "The second argument must be 1/2");
                                }
                            } else {
                                sender.sendMessage(Checkpoints.msg("messages.race.raceDoesntExist"));
                            }
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "You must be a player to perform this command");
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("setcreator")) {
                    if (sender.hasPermission("checkpoints.race.setcreator")) {
                        if (SettingsManager.getInstance().getRaces().contains(args[1])) {
                            // The creator is stored as typed, colour codes included, and the codes
                            // are translated only in the confirmation message; it must be a single
                            // word because this branch runs only with exactly three arguments.
                            SettingsManager.getInstance().getRaces().set(args[1] + ".creator", args[2]);
                            SettingsManager.getInstance().saveRaces();
                            sender.sendMessage(Checkpoints.msg("messages.race.setCreator").replace("%race%", args[1]).replace("%creator%", ChatColor.translateAlternateColorCodes('&', args[2])));
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.race.raceDoesntExist"));
                        }
                    } else {
                        sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("setname")) {
                    if (sender.hasPermission("checkpoints.race.setname")) {
                        if (SettingsManager.getInstance().getRaces().contains(args[1])) {
                            // The custom name is stored untranslated and, like the creator, can
                            // only be one word, since a space would make more than three
                            // arguments.
                            SettingsManager.getInstance().getRaces().set(args[1] + ".customName", args[2]);
                            SettingsManager.getInstance().saveRaces();
                            sender.sendMessage(Checkpoints.msg("messages.race.setName").replace("%race%", args[1]).replace("%name%", ChatColor.translateAlternateColorCodes('&', args[2])));
                        } else {
                            sender.sendMessage(Checkpoints.msg("messages.race.raceDoesntExist"));
                        }
                    } else {
                        sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                    }
                    return true;
                } else {
                    message(sender);
                    return true;
                }
            } else if (args.length > 3) {
                // More than three arguments is always rejected, whatever the subcommand.
                sender.sendMessage(Checkpoints.msg("messages.tooManyArguments"));
                return true;
            }
        }
        // Reached only when the command is not race; returning false makes Bukkit send the
        // command's usage message.
        return false;
    }
}
