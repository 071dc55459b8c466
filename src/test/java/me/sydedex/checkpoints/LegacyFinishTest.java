/*
 * Boots a 1.12.2 server, where wool colours are data values, and checks that the config written
 * there uses the old material and sound names. For each tier, an operator's plate on its wool
 * makes an end and finishes it. Bob, sneaking throughout, is refused plates and breaks until he is
 * granted the tier's remove permission.
 */
package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Finish plates at 1.12.2 on WOOL:5, WOOL:1 and WOOL:14. */
class LegacyFinishTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        boot("1.12.2");
    }

    @Test
    void finishPlatesOnLegacyWool() {
        String[][] tiers = {{"5", "EASY", "easy", "an EASY"}, {"1", "MEDIUM", "medium", "a MEDIUM"}, {"14", "HARD", "hard", "a HARD"}};
        assertEquals("WOOL:5", yaml("config.yml").getString("settings.easyFinishBlock"));
        assertEquals("BLOCK_NOTE_PLING", yaml("config.yml").getString("settings.sounds.raceStart"));
        run("join Steve op", "join Bob", "sneak Bob on");
        // WOOL:4 is none of the three finish colours, so a plate on it makes no end.
        lacks(run("block 3 63 5 WOOL:4", "place Steve 3 64 5 STONE_PLATE", "move Steve 3.5 64 5.5"), "[Steve title] EASY");
        for (int i = 0; i < 3; i++) {
            String[] t = tiers[i];
            // The tiers use x 5, 7 and 9; Bob's plates go on row z 7.
            int x = 5 + 2 * i;
            List<String> out = run("block " + x + " 63 5 WOOL:" + t[0], "place Steve " + x + " 64 5 STONE_PLATE");
            has(out, "[Steve title] " + t[1]);
            has(out, "[Steve subtitle] You created an end!");
            has(run("move Steve " + x + ".5 64 5.5"), "[Steve] You finished " + t[3] + " Parkour!");
            has(run("block " + x + " 63 7 WOOL:" + t[0], "place Bob " + x + " 64 7 WOOD_PLATE"), "[Bob] You don't have permission");
            has(run("break Bob " + x + " 64 5"), "[console] break cancelled");
            has(run("break Bob " + x + " 63 5"), "[console] break cancelled");
            lacks(run("perm Bob checkpoints.removeend." + t[2], "break Bob " + x + " 64 5"), "[console] break cancelled");
        }
    }
}
