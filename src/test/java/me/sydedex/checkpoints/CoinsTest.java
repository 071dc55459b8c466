/*
 * Boots a 1.15.2 server once, builds level L1 by command, then sets its coinsNeeded to 5 in
 * levels.yml on disk. A reload then makes the plug-in read the price. Steve and Alex each keep
 * their own balance, and coins reads it from players.yml, so each check sees what was saved.
 */
package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Coins, and a level that costs 5 of them to join. */
class CoinsTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        boot("1.15.2");
        run("join Steve op", "join Alex op", "Steve: /level create L1 easy",
                "move Steve 10.5 64 10.5", "Steve: /level setstart L1",
                "block 20 64 20 STONE_PRESSURE_PLATE", "move Steve 20.5 64 20.5", "Steve: /level setend L1");
        YamlConfiguration levels = yaml("levels.yml");
        levels.set("L1.coinsNeeded", 5);
        levels.save(file("levels.yml"));
        run("Steve: /checkpoints reload");
    }

    static int coins(String player) {
        return yaml("players.yml").getInt(Bukkit.getPlayer(player).getUniqueId() + ".coins");
    }

    @Test
    void coinsAreAddedCheckedRemovedResetAndPaid() {
        List<String> out = run("console: /checkcoins add Steve 10", "console: /checkcoins check Steve",
                "Steve: /checkcoins", "console: /checkcoins remove Steve 3");
        has(out, "[console] 10 has been added to Steve's balance");
        has(out, "[console] That player has 10 coins");
        has(out, "[Steve] You have 10 coins");
        has(out, "[console] 3 has been removed from Steve's balance");
        assertEquals(7, coins("Steve"));

        has(run("console: /checkcoins reset Steve"), "[console] Reset Steve's balance");
        assertEquals(0, coins("Steve"));

        // After the reset Steve holds 6; joining L1 takes its price of 5 and leaves 1.
        out = run("console: /checkcoins add Steve 6", "Steve: /level join L1");
        has(out, "[Steve] You joined L1");
        assertEquals(1, coins("Steve"));
    }

    @Test
    void coinMistakes() {
        // Alex gets 3, then removing 4 floors the balance at 0, then 3 again. The join with 3 of
        // the 5 needed fails, and the word amount and Pat's command change nothing.
        List<String> out = run("console: /checkcoins add Alex 3", "console: /checkcoins remove Alex 4",
                "console: /checkcoins add Alex 3", "Alex: /level join L1", "console: /checkcoins add Alex ten",
                "join Pat", "Pat: /checkcoins add Alex 100");
        // never below 0
        has(out, "[console] 4 has been removed from Alex's balance");
        has(out, "[Alex] You don't have enough coins");
        lacks(out, "[Alex] You joined L1");
        has(out, "[console] Something went wrong! Make sure you gave a valid number");
        has(out, "[Pat] You don't have permission");
        // 3 is the second add alone, so neither the failed join nor the refused adds took or gave
        // coins.
        assertEquals(3, coins("Alex"));
    }
}
