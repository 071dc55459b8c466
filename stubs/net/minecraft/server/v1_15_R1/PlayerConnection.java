// Stand-in for Minecraft's v1_15_R1 PlayerConnection: hands its packets to the stand-in player.
package net.minecraft.server.v1_15_R1;

import org.bukkit.entity.Player;

public class PlayerConnection extends standin.Nms.Connection {
    public PlayerConnection(Player player) {
        super(player);
    }
}
