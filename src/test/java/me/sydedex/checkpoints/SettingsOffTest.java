/*
 * Boots with the plate finish, launch pads and lobby respawn turned off, a spawn at 7.5 64 7.5 and
 * one checkpoint reward of each prefix. It then checks the players' and console's output lines and
 * positions for rewards, finish blocks and deaths.
 */
package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Finish blocks, launch pads, lobby rules and rewards with pressurePlateFinish, launchpadsEnabled and respawnInLobby false, and every reward prefix. */
class SettingsOffTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        // The title reward splits on %n into title and subtitle, keeping the quotes and the
        // backslash as written: title Up "high", subtitle Down \ low.
        config("settings:\n  spawnlocation: world:7.5:64.0:7.5:0.0:0.0\n  pressurePlateFinish: false\n"
                + "  launchpadsEnabled: false\n  respawnInLobby: false\n  checkpointRewards:\n"
                + "  - '[message]&aHello %player%'\n  - '[broadcast]%player% reached a checkpoint'\n"
                + "  - '[command]checkpoints reset Nobody'\n  - '[player]checkpoints tp x y'\n"
                + "  - '[server]checkpoints sendback %player%'\n  - '[console]checkpoints reset %player%'\n"
                + "  - '[sound]ENTITY_PLAYER_LEVELUP'\n  - '[title]Up \"high\"%nDown \\ low'\n");
        boot("1.15.2");
    }

    static String where(String player) {
        return run("where " + player).get(0);
    }

    @Test
    void everyRewardPrefix() {
        // [command] and [player] run as Steve, so their errors reach him (Nobody is not online; tp
        // gets too many arguments), while [server] and [console] answer on the console.
        List<String> out = run("join Steve op", "sign Steve 2 64 2 [checkpoint]", "click Steve 2 64 2");
        has(out, "[Steve] Hello Steve");
        has(out, "[broadcast] Steve reached a checkpoint");
        has(out, "[Steve] That player is not online");
        has(out, "[Steve] You gave too many arguments");
        has(out, "[console] You sent back Steve to the spawnpoint");
        has(out, "[console] You resetted Steve's checkpoint");
        has(out, "[Steve sound] ENTITY_PLAYER_LEVELUP");
        has(out, "[Steve title] Up \"high\"");
        has(out, "[Steve subtitle] Down \\ low");
    }

    @Test
    void standingOnTheFinishBlockIsEnough() {
        String[][] tiers = {{"LIME_WOOL", "EASY", "easy", "an EASY"}, {"ORANGE_WOOL", "MEDIUM", "medium", "a MEDIUM"}, {"RED_WOOL", "HARD", "hard", "a HARD"}};
        run("join Fay op", "join Gus", "sneak Gus on");
        for (int i = 0; i < 3; i++) {
            String[] t = tiers[i];
            // Each tier gets its own column, at x 10, 12 and 14, so the end blocks stay apart.
            int x = 10 + 2 * i;
            // Placing a block on top of a tier's wool as an op makes it an end, and the title
            // names the tier.
            List<String> out = run("block " + x + " 63 10 " + t[0], "place Fay " + x + " 64 10 STONE");
            has(out, "[Fay title] " + t[1]);
            has(out, "[Fay subtitle] You created an end!");
            has(run("move Fay " + x + ".5 64 10.5"), "[Fay] You finished " + t[3] + " Parkour!");
            // Gus lacks the permission to make an end, and breaking Fay's wool is cancelled until
            // he gets checkpoints.removeend for that tier.
            has(run("block " + x + " 63 12 " + t[0], "place Gus " + x + " 64 12 STONE"), "[Gus] You don't have permission");
            has(run("break Gus " + x + " 63 10"), "[console] break cancelled");
            lacks(run("perm Gus checkpoints.removeend." + t[2], "break Gus " + x + " 63 10"), "[console] break cancelled");
        }
    }

    @Test
    void noLaunchPadsAndNoRespawnInTheLobby() {
        // Stepping on BLACK_WOOL leaves Bob's velocity at zero, since launch pads are off.
        run("join Bob", "block 20 63 20 BLACK_WOOL", "move Bob 20.5 64 20.5 90 0");
        assertTrue(where("Bob").contains("velocity=0.00,0.00,0.00"), where("Bob"));
        // With respawnInLobby false, Bob respawns at 0.5 64 0.5, not at the configured
        // spawnlocation 7.5 64 7.5.
        run("move Bob 30 64 30", "die Bob");
        assertTrue(where("Bob").contains("world 0.50 64.00 0.50 "), where("Bob"));
    }
}
