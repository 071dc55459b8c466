// Stand-in for CraftBukkit's v1_15_R1 server class: the stand-in server presenting as this revision.
package org.bukkit.craftbukkit.v1_15_R1;

public class CraftServer extends standin.SServer {
}
