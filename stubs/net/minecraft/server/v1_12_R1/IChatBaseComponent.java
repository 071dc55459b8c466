// Stand-in for Minecraft's v1_12_R1 IChatBaseComponent: component JSON.
package net.minecraft.server.v1_12_R1;

public interface IChatBaseComponent extends standin.Nms.Json {
    class ChatSerializer {
        public static IChatBaseComponent a(String json) {
            return () -> json;
        }
    }
}
