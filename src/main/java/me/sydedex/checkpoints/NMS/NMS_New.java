/*
 * Sends titles, action-bar text and chat messages to a player through the Bukkit and BungeeCord
 * chat APIs, converting '&' colour codes first. The short overloads fill in defaults of 20, 50 and
 * 20 ticks (1 s fade in, 2.5 s stay, 1 s fade out) and delegate to the full forms.
 */
package me.sydedex.checkpoints.NMS;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

@SuppressWarnings("Duplicates")
public class NMS_New implements NMS {

    @Override
    public void sendTitle(Player player, String title, String subtitle) {
        sendTitle(player, title, subtitle, 20, 50, 20);
    }

    @Override
    public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The five-argument Player.sendTitle receives the tick timings directly, so a caller's
        // fadeIn, stay and fadeOut shape how the title shows.
        player.sendTitle(ChatColor.translateAlternateColorCodes('&', title), ChatColor.translateAlternateColorCodes('&', subtitle), fadeIn, stay, fadeOut);
    }

    @Override
    public void sendActionbar(Player player, String message) {
        sendActionbar(player, message, 20, 50, 20);
    }

    @Override
    public void sendActionbar(Player player, String message, int fadeIn, int stay, int fadeOut) {
        // fromLegacyText splits the coloured string into components so that the action bar keeps
        // its colours.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', message)));
    }

    @Override
    public void sendMessage(Player player, String message) {
        // The message must be JSON component text; '&' codes are translated inside that JSON
        // before it is parsed.
        player.spigot().sendMessage(ChatMessageType.CHAT, ComponentSerializer.parse(ChatColor.translateAlternateColorCodes('&', message)));
    }
}
