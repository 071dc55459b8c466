/*
 * Drives the race commands on one boot: building a race by hand, the countdown and finish, leaving
 * mid-race, and the invite rules and their expiry. races.yml is seeded before boot with R2, which
 * also has a console winner reward, and R3. All eight players join once in start, and each test
 * uses its own players. Positions are read back through where, and saved data through races.yml
 * and players.yml.
 */
package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.sydedex.checkpoints.checkpoints.races.RaceUtils;

/** Races, with R2 and R3 already in races.yml at the boot. */
class RaceTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        File races = file("races.yml");
        races.getParentFile().mkdirs();
        // winnerRewards follows R2's lines directly, so it belongs to R2 before R3 begins.
        Files.write(races.toPath(), (race("R2", 50) + "  winnerRewards:\n  - '[console] checkcoins'\n" + race("R3", 70))
                .getBytes(StandardCharsets.UTF_8));
        boot("1.15.2");
        run("join Steve op", "join Alex op", "join Carl op", "join Dave op",
                "join Eve op", "join Finn op", "join Gus op", "join Hal op");
    }

    /**
     * Two spawns two blocks apart on z 50.5; for R2, x 50 gives spawns at 50.5 and 52.5.
     */
    static String race(String name, int x) {
        return name + ":\n  difficulty: EASY\n  creator: Sam\n  customName: " + name + "\n"
                + "  spawnpoint-1: world:" + x + ".5:64.0:50.5:0.0:0.0\n  spawnpoint-2: world:" + (x + 2) + ".5:64.0:50.5:0.0:0.0\n";
    }

    /** The position part of P's `where` line. */
    static String where(String player) {
        // " world " is 7 characters, so this yields just the coordinates, e.g. "30.50 64.00
        // 30.50".
        String line = run("where " + player).get(0);
        return line.substring(line.indexOf(" world ") + 7, line.indexOf(" yaw"));
    }

    @Test
    void raceIsMadeCountedDownAndWon() {
        // Each numbered setstart and setend takes Steve's current position, so he is moved before
        // each; the accept then places Steve on spawn 1 and Alex on spawn 2.
        List<String> out = run("Steve: /race create R1 easy",
                "move Steve 30.5 64 30.5", "Steve: /race setstart R1 1",
                "move Steve 32.5 64 30.5", "Steve: /race setstart R1 2",
                "block 30 64 40 STONE_PRESSURE_PLATE", "block 32 64 40 STONE_PRESSURE_PLATE",
                "move Steve 30.5 64 40.5", "Steve: /race setend R1 1",
                "move Steve 32.5 64 40.5", "Steve: /race setend R1 2",
                "Steve: /race setcreator R1 Alex", "Steve: /race setname R1 Racer",
                "Steve: /race invite Alex R1", "Alex: /race accept Steve");
        has(out, "[Steve] Successful created a race named R1 with difficulty easy");
        has(out, "[Steve] Spawnpoint 2 for race R1 has been set");
        has(out, "[Steve] Endlocation 1 for race R1 has been set");
        has(out, "[Alex] Steve invited you to race on map R1");
        // End 2 was set standing on the plate at 32 64 40, yet is saved in whole numbers one block
        // lower, at y 63.
        assertEquals("world:32:63:40", yaml("races.yml").getString("R1.endLocation-2"));
        assertEquals("Racer", yaml("races.yml").getString("R1.customName"));
        assertEquals("30.50 64.00 30.50", where("Steve"));
        assertEquals("32.50 64.00 30.50", where("Alex"));
        // A walk speed of 0 holds the racers still during the countdown.
        assertEquals(0f, Bukkit.getPlayer("Alex").getWalkSpeed());

        // The two 100-tick steps cover the countdown: titles from 5 down to 1, then GO!, with no 0
        // title.
        out = run("tick 100", "tick 100");
        has(out, "[Alex title] 5");
        has(out, "[Alex title] 1");
        lacks(out, "[Alex title] 0");
        has(out, "[Steve title] GO!");
        // the start is the racer's checkpoint
        run("move Alex 32.5 64 35.5", "Alex: /cp");
        assertEquals("32.50 64.00 30.50", where("Alex"));

        // Alex steps onto end plate 2, so player two wins and the loser goes to the default spawn
        // 0.5 64 0.5.
        out = run("move Alex 32.5 64 40.5");
        has(out, "[Alex] You beat Steve!");
        has(out, "[Steve] You lost! Better next time!");
        has(out, "[Alex subtitle] You beat Steve in a race");
        has(out, "[broadcast] Alex beat Steve!");
        assertEquals("0.50 64.00 0.50", where("Steve"));
        // player two won, and the level's slots are free again
        assertNull(RaceUtils.getInstance().getPlayerOne("R1"));
        // the winner's checkpoint is gone
        run("Alex: /cp");
        assertEquals("0.50 64.00 0.50", where("Alex"));
        assertEquals(1, yaml("players.yml").getInt(uuid("Alex") + ".levelFinished"));
    }

    @Test
    void leavingARaceLetsTheOtherWinWithConsoleRewards() {
        // tick 200 lets the countdown end before Carl leaves. R2's reward runs checkcoins as the
        // console, which prints its help there, and Dave gets no coin message.
        run("Carl: /race invite Dave R2", "Dave: /race accept Carl", "tick 200");
        List<String> out = run("Carl: /race leave");
        has(out, "[Dave] Carl left your game. YOU WIN!");
        has(out, "[Carl] You left your race! Dave will now win!");
        // [console] runs as the console
        has(out, "[console] /checkcoins help  Get this message");
        lacks(out, "[Dave] You have 0 coins");
        assertEquals("0.50 64.00 0.50", where("Dave"));
        assertEquals("0.50 64.00 0.50", where("Carl"));
        assertEquals(1, yaml("players.yml").getInt(uuid("Dave") + ".levelFinished"));
        has(run("Carl: /race leave"), "[Carl] You must be in a race");
    }

    @Test
    void invitesAndTheirMistakes() {
        // Eve and Finn take R3 first, so Hal accepting Gus's R3 invite is refused as occupied.
        // Finn, already racing, cannot accept Hal's R2 invite, and the last step removes Hal's
        // checkpoints.race.check permission before Hal uses /race check.
        List<String> out = run("Finn: /race invite Gus R2",
                "Eve: /race invite Eve R3", "Eve: /race invite Finn R9",
                "Eve: /race invite Finn R3", "Finn: /race accept Eve",
                "Gus: /race invite Hal R3", "Hal: /race accept Gus",
                "Hal: /race invite Finn R2", "Finn: /race accept Hal",
                "perm Hal checkpoints.race.check false", "Hal: /race check R3");
        has(out, "[Eve] You cannot invite yourself!");
        has(out, "[Eve] There is no race with that name");
        has(out, "[Hal] There are already players playing on that level");
        has(out, "[Finn] You or Hal are already in a race");
        has(out, "[Hal] You don't have permission");
        // accepting Eve withdrew Finn's own invite
        has(run("Finn: /race leave", "Gus: /race accept Finn"), "[Gus] You have nothing to accept");

        // Invites last 600 ticks: at 599 there is no notice, and one more tick brings the expiry
        // message and leaves nothing to accept.
        out = run("Gus: /race invite Hal R2", "tick 599");
        lacks(out, "[Gus] Race invite has been expired");
        out = run("tick", "Hal: /race accept Gus");
        has(out, "[Gus] Race invite has been expired");
        has(out, "[Hal] You have nothing to accept");
    }

    static String uuid(String player) {
        return Bukkit.getPlayer(player).getUniqueId().toString();
    }
}
