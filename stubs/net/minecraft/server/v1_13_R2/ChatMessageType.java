// Stand-in for Minecraft's v1_13_R2 ChatMessageType (GAME_INFO is the action bar).
package net.minecraft.server.v1_13_R2;

public enum ChatMessageType {
    CHAT, SYSTEM, GAME_INFO
}
