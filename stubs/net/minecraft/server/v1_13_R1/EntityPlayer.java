// Stand-in for Minecraft's v1_13_R1 EntityPlayer: its connection.
package net.minecraft.server.v1_13_R1;

import org.bukkit.entity.Player;

public class EntityPlayer {
    public final PlayerConnection playerConnection;

    public EntityPlayer(Player player) {
        playerConnection = new PlayerConnection(player);
    }
}
