/*
 * Teleports the player who runs it to the location held in their CPPlayer record. The console, and
 * players without checkpoints.teleport, get a message instead.
 */
package me.sydedex.checkpoints.checkpoints;

import me.sydedex.checkpoints.main.CPPlayer;
import me.sydedex.checkpoints.main.Checkpoints;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /checkpoint and /cp: the same as /checkpoints tp. Without a checkpoint the command ends
 * silently.
 */
public class CPCommand implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "You must be a player to perform this command");
            // Every branch returns true, which keeps Bukkit from echoing the command's usage text
            // even when nothing was done.
            return true;
        }
        Player p = (Player) sender;
        if (!p.hasPermission("checkpoints.teleport")) {
            p.sendMessage(Checkpoints.msg("messages.noPermission"));
            return true;
        }
        CPPlayer cp = CPPlayer.getPlayer(p.getUniqueId());
        if (cp.hasCheckpoint()) {
            p.teleport(cp.getCheckpoint());
        }
        return true;
    }
}
