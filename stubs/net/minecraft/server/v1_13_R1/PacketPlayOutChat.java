// Stand-in for Minecraft's v1_13_R1 PacketPlayOutChat.
package net.minecraft.server.v1_13_R1;

public class PacketPlayOutChat extends standin.Nms.ChatPacket {
    public PacketPlayOutChat(IChatBaseComponent component, ChatMessageType type) {
        super(component, type.ordinal());
    }
}
