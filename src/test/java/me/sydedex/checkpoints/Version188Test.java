package me.sydedex.checkpoints;

/** 1.8.8: the 1.8 packets: a chat packet with position byte 2 for the action bar. */
class Version188Test extends VersionTest {
    Version188Test() {
        super("1.8.8", "v1_8_R3", "STONE_PLATE");
    }
}
