/*
 * Sends title, subtitle, action-bar and chat text to one player by building packets from the
 * v1_13_R2 server classes and writing them straight to that player's connection. Each method casts
 * the player to CraftPlayer, takes the connection from its handle, parses the text into a chat
 * component and sends the packets. Titles and action bars pass through NMS.jsonText first, and
 * sendMessage does not.
 */
package me.sydedex.checkpoints.NMS;

import net.minecraft.server.v1_13_R2.ChatMessageType;
import net.minecraft.server.v1_13_R2.IChatBaseComponent;
import net.minecraft.server.v1_13_R2.PacketPlayOutChat;
import net.minecraft.server.v1_13_R2.PacketPlayOutTitle;
import net.minecraft.server.v1_13_R2.PlayerConnection;

import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class NMS_1_13_R2 implements NMS {

    @Override
    public void sendTitle(Player p, String title, String subtitle) {
        // The defaults are ticks: 20 fade in, 50 stay, 20 fade out, so at 20 ticks per second that
        // is 1 s, 2.5 s and 1 s.
        sendTitle(p, title, subtitle, 20, 50, 20);
    }

    @Override
    public void sendTitle(Player p, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The cast throws ClassCastException for any Player that is not this build's CraftPlayer,
        // so this class must match the running server.
        PlayerConnection pc = ((CraftPlayer) p).getHandle().playerConnection;

        IChatBaseComponent titleSerialized = IChatBaseComponent.ChatSerializer.a(NMS.jsonText(title));
        IChatBaseComponent subtitleSerialized = IChatBaseComponent.ChatSerializer.a(NMS.jsonText(subtitle));

        PacketPlayOutTitle titlePacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, titleSerialized);
        PacketPlayOutTitle subPacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, subtitleSerialized);
        // Both text packets go out before this times packet, which carries the fade timings.
        PacketPlayOutTitle timePacket = new PacketPlayOutTitle(fadeIn, stay, fadeOut);

        pc.sendPacket(titlePacket);
        pc.sendPacket(subPacket);
        pc.sendPacket(timePacket);
    }

    @Override
    public void sendActionbar(Player p, String message) {
        sendActionbar(p, message, 20, 50, 20);
    }

    @Override
    public void sendActionbar(Player p, String message, int fadeIn, int stay, int fadeOut){
        PlayerConnection pc = ((CraftPlayer) p).getHandle().playerConnection;

        IChatBaseComponent msg = IChatBaseComponent.ChatSerializer.a(NMS.jsonText(message));
        PacketPlayOutTitle mPacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.ACTIONBAR, msg);
        PacketPlayOutTitle timesPacket = new PacketPlayOutTitle(fadeIn, stay, fadeOut);

        pc.sendPacket(mPacket);
        pc.sendPacket(timesPacket);
    }

    @Override
    public void sendMessage(Player p, String message) {
        PlayerConnection pc = ((CraftPlayer) p).getHandle().playerConnection;

        // The message is parsed as-is, so it must already be JSON component text; & codes are not
        // translated here.
        IChatBaseComponent chatBaseComponent = IChatBaseComponent.ChatSerializer.a(message);
        PacketPlayOutChat packet = new PacketPlayOutChat(chatBaseComponent, ChatMessageType.CHAT);
        pc.sendPacket(packet);
    }
}
