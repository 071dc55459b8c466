/*
 * Handles the checkcoins command, reading and writing per-player coin balances kept in the
 * SettingsManager data file under the key "<uuid>.coins". The number of arguments picks the
 * branch: none shows the sender's own balance, one shows the usage list, two handle check or
 * reset, and three handle add or remove. Each change is written with set and then saved at once
 * with saveData. Targets are looked up with Bukkit.getPlayer, so only online players can be
 * checked or changed.
 */
package me.sydedex.checkpoints.checkpoints.checkCoins;

import me.sydedex.checkpoints.main.Checkpoints;
import me.sydedex.checkpoints.main.SettingsManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CCCommand implements CommandExecutor {

    /**
     * Prints the usage block, turning the & colour codes into chat colours; it is shown to the
     * console on a bare command and for any unrecognised subcommand.
     */
    public void message(CommandSender sender){
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m-------------&7[ &b&lCheckPoints &7]&m-------------"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&B/checkcoins &7 Check your balance"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/checkcoins help &7 Get this message"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/checkcoins check <P> &7 Check a player's checkCoins balance"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/checkcoins remove <P> <A> &7 Remove coins from a player"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/checkcoins add <P> <A> &7 Add coins to a player"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b/checkcoins reset <P> &7 Reset a player's balance"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m-----------------------------------------"));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

            // A different command name, or more than three arguments, falls through to return
            // false, which Bukkit answers by showing the command's usage.
            if(command.getName().equalsIgnoreCase("checkcoins")){
                if(args.length == 0){
                    // The console has no UUID and so no balance, so it gets the usage list
                    // instead; this check is what makes the Player cast below hold.
                    if(!(sender instanceof Player)){
                        message(sender);
                        return true;
                    }
                    // getInt gives 0 for a missing path, so a player with no stored record is
                    // shown 0 coins.
                    sender.sendMessage(ChatColor.GREEN + "You have " + SettingsManager.getInstance().getData().getInt(((Player) sender).getUniqueId().toString()+".coins") + " coins");
                    return true;
                } else if(args.length == 1){
                    // Both branches print the usage, so any single argument, "help" or not, shows
                    // the same list.
                    if(args[0].equalsIgnoreCase("help")){
                        message(sender);
                    } else {
                        message(sender);
                    }
                    return true;
                } else if(args.length == 2) {
                    // check asks for no permission node, while reset, add and remove each check
                    // their own.
                    if(args[0].equalsIgnoreCase("check")){
                        // Bukkit.getPlayer resolves an online player by name and returns null
                        // otherwise.
                        Player target = Bukkit.getPlayer(args[1]);
                        if(target == null){
                            sender.sendMessage(Checkpoints.msg("messages.playerNotOnline"));
                            return true;
                        }
                        sender.sendMessage(ChatColor.GREEN + "That player has " + SettingsManager.getInstance().getData().getInt(target.getUniqueId().toString()+".coins") + " coins");
                        return true;
                    } else if(args[0].equalsIgnoreCase("reset")){
                        if(!sender.hasPermission("checkpoints.checkcoins.reset")){
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                            return true;
                        }
                        Player target = Bukkit.getPlayer(args[1]);
                        if(target == null){
                            sender.sendMessage(Checkpoints.msg("messages.playerNotOnline"));
                            return true;
                        }
                        // Reset stores 0 rather than removing the key.
                        SettingsManager.getInstance().getData().set(target.getUniqueId().toString()+".coins", 0);
                        SettingsManager.getInstance().saveData();
                        // The reply echoes args[1] as typed, not the resolved player's name.
                        sender.sendMessage(ChatColor.RED + "Reset " + args[1] + "'s balance");
                        return true;
                    } else {
                        message(sender);
                        return true;
                    }
                } else if(args.length == 3){
                    if(args[0].equalsIgnoreCase("add")){
                        if(!sender.hasPermission("checkpoints.checkcoins.add")){
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                            return true;
                        }
                        Player target = Bukkit.getPlayer(args[1]);
                        if(target == null){
                            sender.sendMessage(Checkpoints.msg("messages.playerNotOnline"));
                            return true;
                        }
                        // parseInt throws on non-integer text, which the catch reports; for
                        // example, a balance of 10 with "add Steve 5" stores 15, and a negative
                        // amount such as -3 is parsed as well and lowers the balance.
                        try {
                            SettingsManager.getInstance().getData().set(target.getUniqueId().toString()+".coins", SettingsManager.getInstance().getData().getInt(target.getUniqueId().toString()+".coins")+Integer.parseInt(args[2]));
                            SettingsManager.getInstance().saveData();
                            sender.sendMessage(ChatColor.GREEN + args[2] + " has been added to " + args[1] + "'s balance");
                            return true;
                        } catch(Exception e){
                            sender.sendMessage(ChatColor.RED + "Something went wrong! Make sure you gave a valid number");
                        }
                        // Reached only after the catch has reported a bad number.
                        return true;
                    } else if(args[0].equalsIgnoreCase("remove")){
                        if(!sender.hasPermission("checkpoints.checkcoins.remove")){
                            sender.sendMessage(Checkpoints.msg("messages.noPermission"));
                            return true;
                        }
                        Player target = Bukkit.getPlayer(args[1]);
                        if(target == null){
                            sender.sendMessage(Checkpoints.msg("messages.playerNotOnline"));
                            return true;
                        }
                        try {
                            // Clamps at zero: with 7 coins, removing 10 gives 7 - 10 = -3, so 0 is
                            // stored, while removing 4 stores 3. A bad number throws here, before
                            // anything is written.
                            if((SettingsManager.getInstance().getData().getInt(target.getUniqueId().toString()+".coins")-Integer.parseInt(args[2]))<0){
                                SettingsManager.getInstance().getData().set(target.getUniqueId().toString()+".coins", 0);
                                SettingsManager.getInstance().saveData();
                            } else {
                                SettingsManager.getInstance().getData().set(target.getUniqueId().toString()+".coins", SettingsManager.getInstance().getData().getInt(target.getUniqueId().toString()+".coins")-Integer.parseInt(args[2]));
                                SettingsManager.getInstance().saveData();
                            }
                            // The reply states the requested amount even when the balance was
                            // clamped to 0.
                            sender.sendMessage(ChatColor.GREEN + args[2] + " has been removed from " + args[1] + "'s balance");
                            return true;
                        } catch(Exception e){
                            sender.sendMessage(ChatColor.RED + "Something went wrong! Make sure you gave a valid number");
                        }
                        return true;
                    } else {
                        message(sender);
                        return true;
                    }
                }
            }

        return false;
    }
}
