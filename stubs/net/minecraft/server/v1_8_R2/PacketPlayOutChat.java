// Stand-in for Minecraft's v1_8_R2 PacketPlayOutChat: position 2 is the action bar.
package net.minecraft.server.v1_8_R2;

public class PacketPlayOutChat extends standin.Nms.ChatPacket {
    public PacketPlayOutChat(IChatBaseComponent component, byte position) {
        super(component, position);
    }
}
