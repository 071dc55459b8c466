/*
 * Sends titles through Bukkit and builds action-bar output by hand from server packets written
 * straight to the player's connection. The short overloads delegate to the full forms with default
 * timings of 20, 50 and 20 ticks (1 s fade in, 2.5 s stay, 1 s fade out).
 */
package me.sydedex.checkpoints.NMS;

import net.md_5.bungee.chat.ComponentSerializer;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class NMS_1_8_R3 implements NMS {
    @Override
    public void sendTitle(Player player, String title, String subtitle) {
        sendTitle(player, title, subtitle, 20, 50, 20);
    }

    @Override
    public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        player.sendTitle(ChatColor.translateAlternateColorCodes('&', title), ChatColor.translateAlternateColorCodes('&', subtitle));
    }

    @Override
    public void sendActionbar(Player player, String message) {
        sendActionbar(player, message, 20, 50, 20);
    }

    @Override
    public void sendActionbar(Player player, String message, int fadeIn, int stay, int fadeOut) {
        // The cast needs a CraftBukkit player; any other Player implementation throws
        // ClassCastException here.
        PlayerConnection connection = ((CraftPlayer) player).getHandle().playerConnection;
        // NMS.jsonText builds the JSON string from the message, and the nested ChatSerializer
        // parses that JSON into a server chat component.
        IChatBaseComponent component = IChatBaseComponent.ChatSerializer.a(NMS.jsonText(message));
        // Position byte 2 puts the component in the action bar instead of the chat box.
        PacketPlayOutChat chatPacket = new PacketPlayOutChat(component, (byte) 2);
        // This packet holds only the three tick values, with no text, and is sent after the
        // action-bar text.
        PacketPlayOutTitle titlePacket = new PacketPlayOutTitle(fadeIn, stay, fadeOut);
        connection.sendPacket(chatPacket);
        connection.sendPacket(titlePacket);
    }

    @Override
    public void sendMessage(Player player, String message) {
        // The message must be JSON component text; '&' codes are translated inside that JSON
        // before it is parsed.
        player.spigot().sendMessage(ComponentSerializer.parse(ChatColor.translateAlternateColorCodes('&', message)));
    }
}
