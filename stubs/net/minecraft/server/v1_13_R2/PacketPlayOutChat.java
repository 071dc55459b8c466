// Stand-in for Minecraft's v1_13_R2 PacketPlayOutChat.
package net.minecraft.server.v1_13_R2;

public class PacketPlayOutChat extends standin.Nms.ChatPacket {
    public PacketPlayOutChat(IChatBaseComponent component, ChatMessageType type) {
        super(component, type.ordinal());
    }
}
