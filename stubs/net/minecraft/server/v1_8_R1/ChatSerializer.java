// Stand-in for Minecraft's v1_8_R1 ChatSerializer.
package net.minecraft.server.v1_8_R1;

public class ChatSerializer {
    public static IChatBaseComponent a(String json) {
        return () -> json;
    }
}
