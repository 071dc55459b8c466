// Stand-in for Minecraft's v1_8_R1 IChatBaseComponent: component JSON.
package net.minecraft.server.v1_8_R1;

public interface IChatBaseComponent extends standin.Nms.Json {
}
