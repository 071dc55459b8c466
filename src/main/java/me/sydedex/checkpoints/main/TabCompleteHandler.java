/*
 * Supplies tab-completion suggestions for the /checkpoint, /checkpoints and /level commands. It
 * branches on the command name and then on how many arguments have been typed. A candidate is
 * offered only when it prefix-matches the current argument, compared in lowercase, and the sender
 * holds the matching permission. Candidates come from fixed subcommand lists, online players
 * filtered by their CPPlayer state, level names, and a level's raw blacklist entries. Every path
 * ends with a list, empty when nothing applies, rather than null.
 */
package me.sydedex.checkpoints.main;

import com.google.common.collect.Lists;

import java.util.List;

import me.sydedex.checkpoints.checkpoints.levels.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TabCompleteHandler implements TabCompleter {
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {

        // ###########
        // /checkpoint
        // ###########
        if (cmd.getName().equalsIgnoreCase("checkpoint")) {
            // An empty list rather than null stops Bukkit from falling back to its default
            // online-player-name suggestions.
            return Lists.newArrayList();
        }
        // ###########
        // /checkpoints
        // ###########
        if (cmd.getName().equalsIgnoreCase("checkpoints")) {

            // /checkpoints
            if (args.length == 1) {

                // A subcommand is offered only if the sender has checkpoints.<subcommand>, tp under
                // checkpoints.teleport as the command checks it. Typed text is lowercased before
                // the prefix match, so "RE" offers "reload" and "reset".
                List<String> available = Lists.newArrayList("setspawn", "reload", "reset", "sendback", "tp");
                List<String> prs = Lists.newArrayList();
                for (String arg : available) {
                    // An empty argument matches everything, although startsWith("") would already
                    // accept it.
                    if (args[0].equals("") || arg.startsWith(args[0].toLowerCase()))
                        if (sender.hasPermission("checkpoints." + (arg.equals("tp") ? "teleport" : arg)))
                            prs.add(arg);
                }
                return prs;


                // /checkpoints (reset|sendback)
            } else if (args.length == 2) {

                // Only reset and sendback take a player as their second argument. Any other
                // subcommand falls through to the final empty list.
                if ((args[0].equalsIgnoreCase("reset") || args[0].equalsIgnoreCase("sendback"))) {

                    if (sender.hasPermission("checkpoints." + args[0].toLowerCase())) {

                        List<String> prs = Lists.newArrayList();
                        for (Player player : Bukkit.getOnlinePlayers()) {
                            // Names are matched case-insensitively but returned as written. Only
                            // players who are in a level or hold a checkpoint are offered, since
                            // there is nothing to reset or send back for anyone else.
                            if (args[1].equals("") || player.getName().toLowerCase().startsWith(args[1].toLowerCase()))
                                    if (CPPlayer.getPlayer(player.getUniqueId()).isInLevel() || CPPlayer.getPlayer(player.getUniqueId()).hasCheckpoint())
                                        prs.add(player.getName());
                        }
                        return prs;
                    }
                }
            }
        }
        // ###########
        // /level
        // ###########
        if (cmd.getName().equalsIgnoreCase("level")) {

            // level (args.length == 1)
            if (args.length == 1) {
                List<String> prs = Lists.newArrayList();
                for (String arg : Lists.newArrayList("list", "kick", "create", "remove", "setstart", "check", "info", "setcreator", "setname", "setend", "join", "leave", "addblock", "removeblock", "toggleblacklist")) {
                    // For example, typing "se" offers setstart, setcreator, setname and setend,
                    // each only if the sender has checkpoints.level plus that name.
                    if (args[0].equals("") || arg.startsWith(args[0].toLowerCase()))
                        if(sender.hasPermission("checkpoints.level." + arg))
                            prs.add(arg);
                }
                return prs;
            }
            if(args.length == 2) {
                // These subcommands take a level name as their second argument. Kick is handled
                // separately because it takes a player name instead.
                if (args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("setstart") || args[0].equalsIgnoreCase("check") || args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("setcreator") || args[0].equalsIgnoreCase("setname") || args[0].equalsIgnoreCase("setend") || args[0].equalsIgnoreCase("join") || args[0].equalsIgnoreCase("addblock") || args[0].equalsIgnoreCase("removeblock") || args[0].equalsIgnoreCase("toggleblacklist")) {
                    if (sender.hasPermission("checkpoints.level." + args[0].toLowerCase())) {
                        List<String> prs = Lists.newArrayList();
                        for (Level lvl : Level.getLevels()) {
                            // Level names are compared in lowercase, and the name is suggested as
                            // stored, so "ab" offers a level stored as "AbyssRun".
                            if (args[1].equalsIgnoreCase("") || lvl.getName().toLowerCase().startsWith(args[1].toLowerCase()))
                                prs.add(lvl.getName());
                        }
                        return prs;
                    }
                } else if (args[0].equalsIgnoreCase("kick")) {
                    if(sender.hasPermission("checkpoints.level.kick")) {
                        List<String> prs = Lists.newArrayList();
                        for (Player player : Bukkit.getOnlinePlayers()) {
                            if (args[1].equals("") || player.getName().toLowerCase().startsWith(args[1].toLowerCase())) {
                                CPPlayer cpp = CPPlayer.getPlayer(player.getUniqueId());
                                // Only players currently in a level are offered, since kicking
                                // anyone else has no target level.
                                if (cpp.isInLevel())
                                    prs.add(player.getName());
                            }
                        }
                        return prs;
                    }
                }
            }
            if(args.length == 3) {
                if(args[0].equalsIgnoreCase("create")) {
                    // Difficulty suggestions for "/level create <name>" are gated on
                    // checkpoints.level.create, and they are offered in lowercase.
                    if (sender.hasPermission("checkpoints.level.create")) {
                        List<String> prs = Lists.newArrayList();
                        for (String diff : Lists.newArrayList("easy", "medium", "hard"))
                            if (args[2].equals("") || diff.startsWith(args[2].toLowerCase()))
                                prs.add(diff);
                        return prs;
                    }
                }
                else if (args[0].equalsIgnoreCase("removeblock")) {
                    if (sender.hasPermission("checkpoints.level.removeblock")) {
                        List<String> prs = Lists.newArrayList();
                        // The level is looked up from the name typed as the second argument. If
                        // none is found, or the permission is missing, control falls through to
                        // the final empty list.
                        Level lvl = Level.getLevel(args[1]);
                        if (lvl != null) {
                            for (String str : lvl.getRawBlacklistBlocks()) {
                                // Blacklist entries are offered in their raw stored form, with
                                // only the comparison done in lowercase.
                                if (args[2].equals("") || str.toLowerCase().startsWith(args[2].toLowerCase()))
                                    prs.add(str);
                            }
                            return prs;
                        }
                    }
                }
            }
        }
        // Reached for unknown commands, unhandled argument counts and denied permissions. An empty
        // list suppresses any suggestions.
        return Lists.newArrayList();
    }
}
