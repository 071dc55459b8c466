// Stand-in for Minecraft's v1_8_R2 EntityPlayer: its connection.
package net.minecraft.server.v1_8_R2;

import org.bukkit.entity.Player;

public class EntityPlayer {
    public final PlayerConnection playerConnection;

    public EntityPlayer(Player player) {
        playerConnection = new PlayerConnection(player);
    }
}
