// Stand-in for CraftBukkit's v1_9_R2 server class: the stand-in server presenting as this revision.
package org.bukkit.craftbukkit.v1_9_R2;

public class CraftServer extends standin.SServer {
}
