/*
 * Runs VersionTest's checks as 1.11.2, whose plate material is STONE_PLATE.
 */
package me.sydedex.checkpoints;

/** 1.11.2: Bukkit's five-argument sendTitle. */
class Version1112Test extends VersionTest {
    Version1112Test() {
        super("1.11.2", "v1_11_R1", "STONE_PLATE");
    }
}
