package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import me.sydedex.checkpoints.checkpoints.ranked.RankedHandler;

/** RankedHandler, a timer that other code starts, reads and stops. */
class RankedTest extends ServerTest {

    @Test
    void timerShowsEachTickUntilStopped() throws Exception {
        boot("1.15.2");
        run("join P");
        Player p = console.server().player("P");
        RankedHandler.startAndSendTimer(p);
        // 5 hundredths a tick, 20 ticks a second.
        has(run("tick 20"), "[P actionbar] Time: 0.0.1.0");
        has(run("tick"), "[P actionbar] Time: 0.0.1.5");
        // a second player's timer counts on its own, and each stop ends only that player's
        run("join Q");
        Player q = console.server().player("Q");
        RankedHandler.startAndSendTimer(q);
        has(run("tick"), "[Q actionbar] Time: 0.0.0.5");
        RankedHandler.stopTimer(p);
        assertEquals(Collections.singletonList("[Q actionbar] Time: 0.0.0.10"), run("tick"));
        assertEquals("0.0.1.10", RankedHandler.getTimer(p));
        RankedHandler.stopTimer(q);
        List<String> out = run("tick");
        assertTrue(out.isEmpty(), out::toString);
        // a new run starts from 0, and a start while running replaces the running one
        RankedHandler.startAndSendTimer(p);
        has(run("tick"), "[P actionbar] Time: 0.0.0.5");
        RankedHandler.startAndSendTimer(p);
        RankedHandler.stopTimer(p);
        assertTrue(run("tick").isEmpty());
    }
}
