/*
 * Handles the checkpoints admin command by branching first on the number of arguments and then on
 * the subcommand name. Each branch checks its own permission node before acting. Player-only
 * actions (setspawn, teleport) are gated on the sender being a Player. Console senders get a short
 * explanation or nothing. Messages come from the messages section of the plugin config, with &
 * colour codes translated. Spawn changes are written both to the config file and to the shared
 * CPHandler.spawnLocation field, which sendback later reads.
 */
package me.sydedex.checkpoints.checkpoints;

import me.sydedex.checkpoints.main.CPPlayer;
import me.sydedex.checkpoints.main.Checkpoints;
import me.sydedex.checkpoints.main.SettingsManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class MainCommand implements CommandExecutor {
    /**
     * Fetched once when the executor is built, so message lookups use whatever configuration
     * object the plugin held at that moment.
     */
    private FileConfiguration config = Checkpoints.getPlugin(Checkpoints.class).getConfig();

    /**
     * Every path for the checkpoints command returns true, so Bukkit's usage text is only shown
     * for other command names routed here.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("checkpoints")) {
            // This broad node must be held before any subcommand is considered; the per-subcommand
            // nodes are checked on top of it.
            if (!sender.hasPermission("checkpoints.maincommand")) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.noPermission")));
                return true;
            }

            // With no arguments the sender just gets a fixed help listing, which needs no config
            // lookups beyond the permission message above.
            if (args.length == 0) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m-------------&7[ &b&lCheckPoints &7]&m-------------"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/level &7 Create levels with custom rewards, ends and more"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/checkpoints setspawn &7 Sets the spawnpoint"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/checkpoints reload &7 Reload the plugin"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/checkpoints reset <p> &7 Reset a player's checkpoint"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/checkpoints sendback <p> &7 Send a player to the spawn"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/checkpoints tp &7 Teleport to your latest checkpoint"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/checkpoint &7 Teleport to your latest checkpoint"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/cp &7 Teleport to your latest checkpoint"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m-----------------------------------------"));
                return true;
            }

            // One-argument forms split on sender type: players can run setspawn, reload and
            // teleport, while reset and sendback need a target name and so only report missing
            // arguments.
            if (args.length == 1) {
                if (sender instanceof Player) {
                    Player p = (Player)sender;
                    if (args[0].equalsIgnoreCase("setspawn")) {
                        if (!sender.hasPermission("checkpoints.setspawn")) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.noPermission")));
                            return true;
                        }

                        // The location is flattened to world:x:y:z:yaw:pitch. For example,
                        // standing in world "world" at 10.5, 64.0, -3.2 facing yaw 90.0 and pitch
                        // 0.0 gives "world:10.5:64.0:-3.2:90.0:0.0".
                        Location loc = p.getLocation();
                        Checkpoints.getInstance().getConfig().set("settings.spawnlocation", loc.getWorld().getName() + ":" + loc.getX() + ":" + loc.getY() + ":" + loc.getZ() + ":" + loc.getYaw() + ":" + loc.getPitch());
                        // Saving before reloading keeps the new value from being dropped when the
                        // file is read back.
                        Checkpoints.getInstance().saveConfig();
                        Checkpoints.getInstance().reloadConfig();
                        // Updating the shared field lets sendback use the new spawn at once,
                        // without reparsing the stored string.
                        CPHandler.spawnLocation = loc;
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.setSpawn")));
                        return true;
                    }

                    // A permitted sender is told an argument is missing, and anyone else gets the
                    // no-permission message, so reset never acts with one argument.
                    if (args[0].equalsIgnoreCase("reset")) {
                        if (sender.hasPermission("checkpoints.reset")) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.notEnoughArguments")));
                            return true;
                        }

                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.noPermission")));
                        return true;
                    }

                    if (args[0].equalsIgnoreCase("reload")) {
                        if (!sender.hasPermission("checkpoints.reload")) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.noPermission")));
                            return true;
                        }

                        // The main config is reloaded first, then the levels and player data held
                        // by SettingsManager.
                        Checkpoints.getInstance().reloadConfig();
                        SettingsManager.getInstance().reloadLevels();
                        SettingsManager.getInstance().reloadData();
                        sender.sendMessage(ChatColor.GREEN + "Checkpoints has been been reloaded!");
                        return true;
                    }

                    if (args[0].equalsIgnoreCase("sendback")) {
                        if (sender.hasPermission("checkpoints.sendback")) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.notEnoughArguments")));
                            return true;
                        }

                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.noPermission")));
                        return true;
                    }

                    if (args[0].equalsIgnoreCase("teleport") || args[0].equalsIgnoreCase("tp") || args[0].equalsIgnoreCase("go")) {
                        if (!sender.hasPermission("checkpoints.teleport")) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.noPermission")));
                            return true;
                        }

                        // If the player has no checkpoint, nothing is sent and the command still
                        // succeeds.
                        CPPlayer cp = CPPlayer.getPlayer(p.getUniqueId());
                        if (cp.hasCheckpoint()) {
                            p.teleport(cp.getCheckpoint());
                        }

                        return true;
                    }

                    // Any other single word from a player is answered with the too-many-arguments
                    // message.
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.tooManyArguments")));
                    return true;
                }

                // From here on the sender is not a player, such as the console; each known
                // subcommand gets a reply, and anything else falls through to the silent return.
                if (args[0].equalsIgnoreCase("reset")) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.notEnoughArguments")));
                    return true;
                }

                if (args[0].equalsIgnoreCase("sendback")) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.notEnoughArguments")));
                    return true;
                }

                if (args[0].equalsIgnoreCase("setspawn")) {
                    sender.sendMessage(ChatColor.RED + "You must be a player to perform this command");
                    return true;
                }

                // Only teleport and tp are matched here, so "go" from a non-player reaches the
                // silent return below.
                if (args[0].equalsIgnoreCase("teleport") || args[0].equalsIgnoreCase("tp")) {
                    sender.sendMessage(ChatColor.RED + "You must be a player to perform this command");
                    return true;
                }

                return true;
            }

            // The second argument is resolved to an online player before the subcommand is
            // checked, so an offline or unknown name is reported even for an unrecognised
            // subcommand.
            if (args.length == 2) {
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.playerNotOnline")));
                    return true;
                }

                // The checkpoint record is looked up for the target's UUID, not the sender's.
                CPPlayer cp = CPPlayer.getPlayer(target.getUniqueId());
                if (args[0].equalsIgnoreCase("reset")) {
                    if (!sender.hasPermission("checkpoints.reset")) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.noPermission")));
                        return true;
                    }

                    // Clearing happens only when a checkpoint exists, and the confirmation is sent
                    // only in that case; otherwise the command returns with no message.
                    if (cp.hasCheckpoint()) {
                        cp.setCheckpoint(null);
                        // %player% is replaced with the name exactly as typed, not the resolved
                        // player's name.
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.checkpointResetOther").replaceAll("%player%", args[1])));
                    }

                    return true;
                }

                if (args[0].equalsIgnoreCase("sendback")) {
                    if (!sender.hasPermission("checkpoints.sendback")) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.noPermission")));
                        return true;
                    }

                    // The target is sent to the spawn held in memory by CPHandler, which setspawn
                    // updates.
                    target.teleport(CPHandler.spawnLocation);
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.sendBack").replaceAll("%player%", args[1])));
                    return true;
                }

                // Any other two-argument subcommand with a valid online target gets the
                // too-many-arguments message.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.tooManyArguments")));
                return true;
            }

            // Three or more arguments are rejected outright, with no subcommand or target lookup.
            if (args.length > 2) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.config.getString("messages.tooManyArguments")));
                return true;
            }
        }

        return false;
    }
}
