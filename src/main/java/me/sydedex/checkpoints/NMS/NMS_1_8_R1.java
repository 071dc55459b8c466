/*
 * Sends titles through Bukkit and builds action-bar output by hand from server packets sent
 * straight to the player's connection. The short overloads delegate to the full forms with tick
 * defaults. The title default is 20/50/20, and the action-bar default is 20/100/20, a 5 s stay.
 */
package me.sydedex.checkpoints.NMS;

import net.md_5.bungee.chat.ComponentSerializer;
import net.minecraft.server.v1_8_R1.ChatSerializer;
import net.minecraft.server.v1_8_R1.IChatBaseComponent;
import net.minecraft.server.v1_8_R1.PacketPlayOutChat;
import net.minecraft.server.v1_8_R1.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R1.PlayerConnection;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

@SuppressWarnings("Duplicates")
public class NMS_1_8_R1 implements NMS {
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
        sendActionbar(player, message, 20, 100, 20);
    }

    @Override
    public void sendActionbar(Player player, String message, int fadeIn, int stay, int fadeOut) {
        // The cast needs a CraftBukkit player; any other Player implementation throws
        // ClassCastException here.
        PlayerConnection connection = ((CraftPlayer) player).getHandle().playerConnection;
        // NMS.jsonText builds the JSON string from the message, and ChatSerializer.a parses that
        // JSON into a server chat component.
        IChatBaseComponent component = ChatSerializer.a(NMS.jsonText(message));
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
        // Unlike the title path, '&' codes are not translated here; the message is parsed as JSON
        // component text as given.
        player.spigot().sendMessage(ComponentSerializer.parse(message));
    }
}
