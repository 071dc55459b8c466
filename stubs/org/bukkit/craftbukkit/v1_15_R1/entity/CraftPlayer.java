// Stand-in for CraftBukkit's v1_15_R1 CraftPlayer: the stand-in player with its NMS handle.
package org.bukkit.craftbukkit.v1_15_R1.entity;

import net.minecraft.server.v1_15_R1.EntityPlayer;

public class CraftPlayer extends standin.SPlayer {
    private final EntityPlayer handle = new EntityPlayer(this);

    public CraftPlayer(String name) {
        super(name);
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
