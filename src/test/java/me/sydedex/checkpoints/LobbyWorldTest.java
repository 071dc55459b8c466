/*
 * Boots one server whose spawn is in a world other than the level's, then compares the output for
 * the same 3-point fall before and after a player builds and joins a level.
 */
package me.sydedex.checkpoints;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Lobby rules with a spawn in another world ("lobby", not loaded): fall damage is cancelled only in a level. */
class LobbyWorldTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        config("settings:\n  spawnlocation: lobby:0.5:64.0:0.5:0.0:0.0\n");
        boot("1.15.2");
    }

    @Test
    void fallDamageOutsideTheSpawnsWorldOnlyCancelledInALevel() {
        has(run("join Steve op", "fall Steve 3"), "[console] Steve took 3 fall damage");
        has(run("Steve: /level create L easy", "move Steve 50.5 64 50.5", "Steve: /level setstart L",
                "block 60 64 60 STONE_PRESSURE_PLATE", "move Steve 60.5 64 60.5", "Steve: /level setend L",
                "Steve: /level join L", "block 52 63 50 LIME_WOOL", "block 52 64 50 STONE_PRESSURE_PLATE"), "[Steve] You joined L");
        // LIME_WOOL is the default easy finish block, so stepping onto it with a plate while
        // inside the level must not produce the easy parkour finish message.
        List<String> out = run("fall Steve 3", "move Steve 52.5 64 50.5");
        has(out, "[console] fall damage cancelled");
        lacks(out, "[Steve] You finished an EASY Parkour!");
    }
}
