package me.sydedex.checkpoints;

/** 1.13.2: the title and chat packets of 1.12 to 1.15. */
class Version1132Test extends VersionTest {
    Version1132Test() {
        super("1.13.2", "v1_13_R2", "STONE_PRESSURE_PLATE");
    }
}
