// Stand-in for Minecraft's v1_13_R2 IChatBaseComponent: component JSON.
package net.minecraft.server.v1_13_R2;

public interface IChatBaseComponent extends standin.Nms.Json {
    class ChatSerializer {
        public static IChatBaseComponent a(String json) {
            return () -> json;
        }
    }
}
