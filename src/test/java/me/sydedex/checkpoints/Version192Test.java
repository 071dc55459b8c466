package me.sydedex.checkpoints;

/** 1.9.2: Bukkit's two-argument sendTitle and Spigot's chat components. */
class Version192Test extends VersionTest {
    Version192Test() {
        super("1.9.2", "v1_9_R1", "STONE_PLATE");
    }
}
