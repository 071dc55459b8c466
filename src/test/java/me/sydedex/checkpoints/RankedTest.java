package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import me.sydedex.checkpoints.checkpoints.ranked.RankedHandler;

/** Job 20: RankedHandler, a timer that other code starts, reads and stops. */
class RankedTest extends ServerTest {

    @Test
    void timerShowsEachTickUntilStopped() throws Exception {
        boot("1.15.2");
        run("join P");
        Player p = console.server().player("P");
        RankedHandler.startAndSendTimer(p);
        // 5 a tick; at 95 a second is carried.
        has(run("tick 19"), "[P actionbar] Time: 0.0.1.0");
        has(run("tick"), "[P actionbar] Time: 0.0.1.5");
        assertEquals("0.0.1.5", RankedHandler.getTimer(p));
        RankedHandler.stopTimer(p);
        List<String> out = run("tick");
        assertTrue(out.isEmpty(), out::toString);
        assertEquals("0.0.1.5", RankedHandler.getTimer(p));
    }
}
