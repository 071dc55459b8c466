// Stand-in for Minecraft's v1_13_R2 PacketPlayOutTitle.
package net.minecraft.server.v1_13_R2;

public class PacketPlayOutTitle extends standin.Nms.TitlePacket {
    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent component) {
        super(action.name(), component);
    }

    public PacketPlayOutTitle(int fadeIn, int stay, int fadeOut) {
        super(fadeIn, stay, fadeOut);
    }

    /**
     * Bukkit servers' own enum also has CLEAR and RESET, which this stub lacks.
     */
    public enum EnumTitleAction {
        TITLE, SUBTITLE, ACTIONBAR, TIMES
    }
}
