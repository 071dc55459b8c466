/*
 * Writes the config and levels.yml before booting 1.15.2, so the plug-in loads all 73 levels with
 * every in-level restriction on. It then adds a listener that notes whether each interact event
 * arrives cancelled. Tests join levels, move players and run tick so that checks done on ticks
 * take effect. They then compare exact positions through at.
 */
package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules levels rest on, with every level restriction on and levels.yml written before the boot
 * (a restart): a whitelist level W and levels P01 to P72, 73 in all, three menu pages; P04 has its
 * block blacklist on.
 */
class LevelRulesTest extends ServerTest {
    /**
     * Cancel flags of interact events, in the order they arrive; cleared before the checks that
     * read it.
     */
    static final List<Boolean> interacts = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        config("settings:\n  disableDroppingInLevel: true\n  disablePickupInLevel: true\n  disableFlyInLevel: true\n"
                + "  disableTeleport: true\n  disableInteract: true\n");
        // W whitelists GOLD_BLOCK and lowercase diamond_block, and Bea may stand on a diamond
        // block in W, so the lowercase name still matches.
        StringBuilder levels = new StringBuilder("W:\n  creator: Sam\n  customName: White\n  difficulty: HARD\n  blockBlacklist: true\n"
                + "  blockBlacklistAsWhitelist: true\n  blacklistBlocks: [GOLD_BLOCK, diamond_block]\n"
                + "  startLocation: world:10.5:64.0:30.5:0.0:0.0\n  endLocation: world:20:64:30\n");
        for (int i = 1; i <= 72; i++) {
            // For i from 1 to 72 this writes P01 to P72, each starting at (100+i).5 64 100.5 and
            // ending at 100+i 64 110. For example, P04 starts at 104.5 64 100.5. Only P04 has
            // blockBlacklist true.
            levels.append(String.format("P%02d:\n  creator: Sam\n  customName: Park %d\n  difficulty: HARD\n  blockBlacklist: %b\n  blacklistBlocks: [diamond_block]\n"
                    + "  startLocation: world:%d.5:64.0:100.5:0.0:0.0\n  endLocation: world:%d:64:110\n", i, i, i == 4, 100 + i, 100 + i));
        }
        Files.write(file("levels.yml").toPath(), levels.toString().getBytes(StandardCharsets.UTF_8));
        boot("1.15.2");
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void interact(PlayerInteractEvent e) {
                interacts.add(e.isCancelled());
            }
        }, console.server().plugin("Checkpoints"));
    }

    static void at(String p, double x, double y, double z) {
        Location l = console.server().player(p).getLocation();
        assertEquals(Arrays.asList(x, y, z), Arrays.asList(l.getX(), l.getY(), l.getZ()), p + "'s place");
    }

    @Test
    void aLevelWithoutStartAndEndIsNotValid() {
        List<String> out = run("join Ann op", "Ann: /level create Bad easy", "Ann: /level check Bad", "Ann: /level join Bad");
        has(out, "[Ann] Some errors have been found:");
        has(out, "[Ann] level configuration doesn't contain a startLocation!");
        has(out, "[Ann] level configuration doesn't contain an endLocation!");
        has(out, "[Ann] That level is not valid - Ask a staff member!");
        has(run("Ann: /level check Nobody"), "[Ann] level configuration doesn't contain a difficulty!");
        at("Ann", 0.5, 64, 0.5);
    }

    @Test
    void theBlockListsSendBack() {
        run("block 12 63 30 GOLD_BLOCK", "block 13 63 30 DIAMOND_BLOCK", "block 14 63 30 STONE", "join Bea op", "Bea: /level join W");
        // Over air at 16.5 Bea is left in place, and likewise on gold or diamond, both
        // whitelisted. On stone, which is not listed, she is sent to W's start at 10.5 64 30.5.
        run("move Bea 16.5 64 30.5", "tick");
        at("Bea", 16.5, 64, 30.5);
        run("move Bea 12.5 64 30.5", "tick");
        at("Bea", 12.5, 64, 30.5);
        run("move Bea 13.5 64 30.5", "tick");
        at("Bea", 13.5, 64, 30.5);
        run("move Bea 14.5 64 30.5", "tick");
        at("Bea", 10.5, 64, 30.5);
        // P04 blacklists diamond_block, so standing on the diamond block at 104 63 103 sends Bea
        // to P04's start.
        run("block 104 63 103 DIAMOND_BLOCK", "Bea: /level leave", "Bea: /level join P04", "move Bea 104.5 64 103.5", "tick");
        at("Bea", 104.5, 64, 100.5);
    }

    @Test
    void timerPausesOnTheStartAndTheBestTimeStays() {
        run("block 101 64 110 STONE_PRESSURE_PLATE", "join Hal op");
        // The ten ticks spent before returning to the start do not count. Only the last 4 ticks
        // before the plate at 101 64 110 do: 4 ticks at 50 ms each gives 00:00:200, saved as
        // P01:4.
        List<String> out = run("Hal: /level join P01", "move Hal 101.5 64 103.5", "tick 10", "move Hal 101.5 64 100.5", "tick",
                "move Hal 101.5 64 103.5", "tick 4", "move Hal 101.5 64 110.5");
        has(out, "[Hal actionbar] Level Duration: PAUSED");
        has(out, "[Hal] You finished this level in 00:00:200");
        String timings = Bukkit.getPlayer("Hal").getUniqueId() + ".levelTimings";
        assertEquals(Arrays.asList("P01:4"), yaml("players.yml").getStringList(timings));
        // 6 ticks, 300 ms, is slower, so the saved best stays P01:4.
        has(run("Hal: /level join P01", "move Hal 101.5 64 103.5", "tick 6", "move Hal 101.5 64 110.5"),
                "[Hal] You finished this level in 00:00:300");
        assertEquals(Arrays.asList("P01:4"), yaml("players.yml").getStringList(timings));
        // 2 ticks beats 4, so the reply names the old 200 ms and the record becomes P01:2.
        has(run("Hal: /level join P01", "move Hal 101.5 64 103.5", "tick 2", "move Hal 101.5 64 110.5"),
                "[Hal] Your previous time was 00:00:200");
        assertEquals(Arrays.asList("P01:2"), yaml("players.yml").getStringList(timings));
    }

    @Test
    void fallingBelowZeroReturnsToTheCheckpoint() {
        // Below y 0 in P02, Ivy returns to the checkpoint, which is P02's start at 102.5 64 100.5.
        run("join Ivy op", "Ivy: /level join P02", "move Ivy 102.5 -1 105.5", "tick");
        at("Ivy", 102.5, 64, 100.5);
    }

    @Test
    void restrictionsHoldUnlessBypassed() {
        // Jay is not an operator and gets only the two level permissions, so every restriction
        // applies to him.
        run("join Jay", "perm Jay checkpoints.level.command", "perm Jay checkpoints.level.join", "Jay: /level join P03",
                "block 103 63 102 STONE");
        Bukkit.getPlayer("Jay").setAllowFlight(true);
        interacts.clear();
        // The click prints no console line; its cancel shows in interacts instead.
        List<String> out = run("place Jay 103 64 104 STONE", "break Jay 103 63 102", "drop Jay 6", "pickup Jay DIRT",
                "tp Jay 5 64 5", "fly Jay", "click Jay 103 63 102");
        assertEquals(Arrays.asList("[console] place cancelled", "[console] break cancelled", "[console] drop cancelled",
                "[console] pickup cancelled", "[console] teleport cancelled", "[console] Jay may not fly"), out);
        for (String what : new String[]{"placing", "breaking", "dropping", "pickup", "teleport", "fly", "interact"}) {
            run("perm Jay checkpoints.bypass." + what);
        }
        Bukkit.getPlayer("Jay").setAllowFlight(true);
        List<String> bypassed = run("click Jay 103 63 102", "place Jay 103 64 104 STONE", "break Jay 103 63 102", "drop Jay 6", "drop Jay 4", "drop Jay 8",
                "pickup Jay DIRT", "fly Jay", "tp Jay 5 64 5");
        // The first click, before the bypass, was cancelled and the second was not.
        assertEquals(Arrays.asList(true, false), interacts);
        lacks(bypassed, "[console] place cancelled");
        lacks(bypassed, "[console] break cancelled");
        // Even with bypass.dropping, two of the three drops are still cancelled.
        assertEquals(2, bypassed.stream().filter(l -> l.equals("[console] drop cancelled")).count(), () -> String.join("\n", bypassed));
        has(bypassed, "[console] Jay picked up DIRT into slot 0");
        has(bypassed, "[console] Jay is flying");
        at("Jay", 5, 64, 5);
    }

    @Test
    void theMenuPagesPast36Levels() {
        List<String> out = run("join Kim op", "Kim: /level join");
        // Page one holds W and Park 1 to Park 35 in slots 0 to 35, 36 levels, with Close at 49 and
        // Next at 53.
        String page1 = out.get(out.size() - 1);
        assertTrue(page1.startsWith("[Kim menu] Parkour Levels: 0=RED_WOOL \"White\" 1=RED_WOOL \"Park 1\""), page1);
        assertTrue(page1.endsWith("35=RED_WOOL \"Park 35\" 49=BARRIER \"Close\" 53=PAPER \"Next page\""), page1);
        out = run("gui Kim 53");
        String page2 = out.get(out.size() - 1);
        assertTrue(page2.startsWith("[Kim menu] Parkour Levels: 0=RED_WOOL \"Park 36\""), page2);
        assertTrue(page2.endsWith("45=PAPER \"Previous page\" 49=BARRIER \"Close\" 53=PAPER \"Next page\""), page2);
        out = run("gui Kim 53");
        // 73 levels fill two pages of 36, leaving Park 72 alone on a smaller third page with
        // Previous at 9 and Close at 13.
        assertTrue(out.get(out.size() - 1).endsWith(": 0=RED_WOOL \"Park 72\" 9=PAPER \"Previous page\" 13=BARRIER \"Close\""), out::toString);
        // Previous on page three rebuilds page two exactly as first shown.
        assertEquals(page2, run("gui Kim 9").get(0));
        // Another player's menu does not change what Kim's slots hold.
        has(run("join Lee op", "Lee: /level join", "gui Kim 35"), "[Kim] You joined P71");
    }
}
