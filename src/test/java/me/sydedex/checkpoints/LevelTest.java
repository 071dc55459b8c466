/*
 * Shares one 1.15.2 server across ordered tests. The test with order 1 runs first, while no level
 * exists yet, and each later test builds its own level with level on its own z row (20, 30, 40,
 * 50). A listener turns every level join, leave and finish event into a line in events. A test can
 * then clear the list and compare the exact sequence its steps caused.
 */
package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import me.sydedex.checkpoints.events.LevelFinishEvent;
import me.sydedex.checkpoints.events.LevelJoinEvent;
import me.sydedex.checkpoints.events.LevelLeaveEvent;

/** Level setup, play, the menu, join signs and the level events. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LevelTest extends ServerTest {
    static final List<String> events = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        boot("1.15.2");
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void join(LevelJoinEvent e) {
                // Join lines carry name, level, difficulty, parkour type, creator and custom name,
                // in that order.
                events.add("join " + e.getPlayer().getName() + " " + e.getLevelName() + " " + e.getDifficulty() + " "
                        + e.getParkourType() + " " + e.getCreator() + " " + e.getCustomLevelName());
            }

            @EventHandler
            public void leave(LevelLeaveEvent e) {
                // Leave lines add whether the leave came from quitting the server.
                events.add("leave " + e.getPlayer().getName() + " " + e.getLevelName() + " " + e.getDifficulty() + " "
                        + e.getParkourType() + " " + e.getCreator() + " " + e.getCustomLevelName() + " " + e.getQuitServer());
            }

            @EventHandler
            public void finish(LevelFinishEvent e) {
                events.add("finish " + e.getPlayer().getName() + " " + e.getLevelName());
            }
        }, console.server().plugin("Checkpoints"));
    }

    /** A valid level by commands: the start at (x.5 64 z.5), the end plate ten blocks east. */
    static void level(String p, String name, String difficulty, int x, int z) {
        // For x 10 and z 20 the start is 10.5 64 20.5, and the plate sits at 20 64 20, where the
        // player stands for setend.
        run(p + ": /level create " + name + " " + difficulty, "move " + p + " " + x + ".5 64 " + z + ".5",
                p + ": /level setstart " + name, "block " + (x + 10) + " 64 " + z + " STONE_PRESSURE_PLATE",
                "move " + p + " " + (x + 10) + ".5 64 " + z + ".5", p + ": /level setend " + name);
    }

    static void at(String p, double x, double y, double z) {
        Location l = console.server().player(p).getLocation();
        assertEquals(Arrays.asList(x, y, z), Arrays.asList(l.getX(), l.getY(), l.getZ()), p + "'s place");
    }

    static void seen(List<String> out, String part) {
        // Passes when any output line contains the part anywhere, for text whose place in a line
        // varies.
        assertTrue(out.stream().anyMatch(l -> l.contains(part)), () -> "missing: " + part + "\nin:\n" + String.join("\n", out));
    }

    @Test
    @Order(1)
    void levelSetUpAndKeptAcrossReload() {
        // Nina holds only the command and list permissions, so her help shows list but not create.
        // Before any level exists, both list and the menu join report none. Then come the
        // refusals: a duplicate, a bad difficulty, a check with no start, an unknown level, and
        // setend before a plate is under or in front of Steve.
        List<String> out = run("join Steve op", "join Nina", "perm Nina checkpoints.level.command", "perm Nina checkpoints.level.list",
                "Nina: /level", "Steve: /level", "Steve: /level list", "Steve: /level join",
                "Steve: /level create L1 easy", "Steve: /level create L1 hard", "Steve: /level create L9 extreme",
                "Steve: /level check L1", "Steve: /level setstart NOPE",
                "move Steve 10.5 64 10.5", "Steve: /level setstart L1", "Steve: /level setend L1",
                "block 20 64 10 STONE_PRESSURE_PLATE", "move Steve 20.5 64 10.5", "Steve: /level setend L1",
                "Steve: /level setname L1 Sky Run", "Steve: /level setcreator L1 Notch", "Steve: /level info L1",
                "Steve: /level check L1", "Steve: /level list",
                "block 12 63 10 GOLD_BLOCK", "move Steve 12.5 64 10.5 0 90", "Steve: /level addblock L1", "Steve: /level addblock L1",
                "Steve: /level removeblock L1 DIRT", "Steve: /level toggleblacklist L1");
        has(out, "[Nina] /level list  List of levels");
        lacks(out, "[Nina] /level create <L> <D>  Create a level");
        has(out, "[Steve] /level create <L> <D>  Create a level");
        has(out, "[Steve] There are no levels");
        has(out, "[Steve] Couldn't find any levels");
        has(out, "[Steve] You successful created a easy level named L1");
        has(out, "[Steve] That level already exists");
        has(out, "[Steve] The second argument must be either easy, medium or hard");
        has(out, "[Steve] level configuration doesn't contain a startLocation!");
        has(out, "[Steve] That level doesn't exist");
        has(out, "[Steve] You must either stand on a pressure plate or look at one");
        has(out, "[Steve] The endLocation for level L1 has been set");
        has(out, "[Steve] Custom name: Sky Run ");
        has(out, "[Steve] Creator: Notch");
        has(out, "[Steve] Difficulty: EASY");
        has(out, "[Steve] There are no errors found for that level");
        has(out, "[Steve] Levels: L1");
        has(out, "[Steve] The block GOLD_BLOCK has been added to L1's blacklist");
        has(out, "[Steve] The block GOLD_BLOCK is already in L1's blacklist");
        has(out, "[Steve] The block blacklist of level L1 doesn't contain a block called DIRT");
        has(out, "[Steve] The blacklist is for level L1 is now enabled");

        // After the reload, stepping on the blacklisted gold block sends Steve back to L1's start.
        // This shows the blacklist and the start survived the reload.
        out = run("Steve: /checkpoints reload", "Steve: /level join L1", "move Steve 12.5 64 10.5", "tick");
        YamlConfiguration levels = yaml("levels.yml");
        assertEquals(Arrays.asList("GOLD_BLOCK"), levels.getStringList("L1.blacklistBlocks"));
        assertTrue(levels.getBoolean("L1.blockBlacklist"));
        // The two words Sky Run are kept with a trailing space.
        assertEquals("Sky Run ", levels.getString("L1.customName"));
        assertEquals("Notch", levels.getString("L1.creator"));
        assertEquals("world:10.5:64.0:10.5:0.0:0.0", levels.getString("L1.startLocation"));
        // The end is kept as the plate's block coordinates, the start as an exact place with yaw
        // and pitch.
        assertEquals("world:20:64:10", levels.getString("L1.endLocation"));
        at("Steve", 10.5, 64, 10.5);

        out = run("Steve: /level leave", "Steve: /level removeblock L1 GOLD_BLOCK", "Steve: /level remove L1", "Steve: /level info L1");
        has(out, "[Steve] The block GOLD_BLOCK has been removed from L1's blacklist");
        has(out, "[Steve] Level L1 has been removed");
        has(out, "[Steve] That level doesn't exist");
        assertFalse(yaml("levels.yml").contains("L1"));
    }

    @Test
    void playingALevel() {
        level("Steve", "L2", "easy", 10, 20);
        // The dirt picked up before joining is the inventory later checked to come back.
        run("join Ann op", "pickup Ann DIRT");
        Player ann = Bukkit.getPlayer("Ann");
        // Lowered health and food show that joining restores both to full.
        ann.setHealth(8);
        ann.setFoodLevel(3);
        List<String> out = run("Ann: /level leave", "Ann: /level join L2", "tick", "inv Ann", "where Ann");
        has(out, "[Ann] You must be in a level");
        has(out, "[Ann] You joined L2");
        has(out, "[Ann actionbar] Level Duration: PAUSED");
        has(out, "[Ann inv] 4=COMPASS \"Return to Checkpoint\" 6=REDSTONE \"Player Visibility: NONE\" 8=RED_BED \"Leave Parkour\"");
        seen(out, "mode=ADVENTURE health=20.0/20.0 food=20 flying=false allowFlight=false");

        // 25 ticks off the start is 1.25 seconds, shown as 00:01:250. Slot 6 switches visibility
        // to HIDDEN, and the compass in slot 4 returns Ann to the start at 10.5 64 20.5.
        out = run("move Ann 12.5 64 20.5", "tick 25", "use Ann 6", "inv Ann", "use Ann 4", "tick");
        has(out, "[Ann actionbar] Level Duration: 00:01:250");
        seen(out, "6=REDSTONE \"Player Visibility: HIDDEN\"");
        at("Ann", 10.5, 64, 20.5);

        // The finish time is saved in ticks as L2:25, and Ann is sent to the spawn with her dirt
        // back in slot 0.
        out = run("move Ann 12.5 64 20.5", "tick 25", "move Ann 20.5 64 20.5", "inv Ann");
        has(out, "[Ann] You finished this level in 00:01:250");
        seen(out, "Ann finished a level!");
        has(out, "[Ann inv] 0=DIRT");
        at("Ann", 0.5, 64, 0.5);
        assertEquals(Arrays.asList("L2:25"), yaml("players.yml").getStringList(ann.getUniqueId() + ".levelTimings"));

        // The bed in slot 8 leaves the level and also gives the inventory back.
        out = run("Ann: /level join L2", "use Ann 8", "inv Ann");
        has(out, "[Ann] You left your current level");
        has(out, "[Ann inv] 0=DIRT");
        // A kick also restores the inventory. Kicking again finds Ann in no level, and an offline
        // name is refused.
        out = run("Ann: /level join L2", "Steve: /level kick Ann", "inv Ann", "Steve: /level kick Ann", "Steve: /level kick Nobody");
        has(out, "[Ann inv] 0=DIRT");
        has(out, "[Steve] You kicked Ann");
        has(out, "[Steve] That player is not in a level");
        has(out, "[Steve] That player is not online");
        at("Ann", 0.5, 64, 0.5);
        // Stone picked up outside a level lands in slot 1 and is still there after quitting and
        // rejoining.
        run("pickup Ann STONE", "quit Ann", "join Ann op");
        assertNotNull(ann.getInventory().getItem(1), "the stone kept on quitting");
    }

    @Test
    void levelMenu() {
        level("Steve", "L3", "hard", 10, 30);
        List<String> out = run("join Cole op", "Cole: /level join");
        // L3's slot depends on how many levels exist when this test runs, so it is read from the
        // menu rather than fixed.
        Matcher m = Pattern.compile("(\\d+)=RED_WOOL \"L3\"").matcher(String.join("\n", out));
        assertTrue(m.find(), () -> String.join("\n", out));
        has(run("gui Cole " + m.group(1)), "[Cole] You joined L3");
        // With this handful of levels the menu is a single small page with Close at slot 13.
        seen(run("Cole: /level leave", "Cole: /level join"), "13=BARRIER \"Close\"");
        has(run("gui Cole 13"), "[Cole menu] closed");
    }

    @Test
    void joinSigns() {
        level("Steve", "L4", "medium", 10, 40);
        // A sign reading join and L4 becomes a join sign, stored in signs.yml under world:x:y:z
        // with the level name.
        List<String> out = run("join Dana op", "sign Dana 5 64 40 [checkpoint]|join|L4", "click Dana 5 64 40", "Dana: /level leave");
        assertEquals("L4", yaml("signs.yml").getString("world:5:64:40"));
        // A plain break is cancelled and a sneaking break removes the sign. Signs naming an
        // unknown level or none are refused, and the first leaves air.
        out.addAll(run("break Dana 5 64 40", "sneak Dana on", "break Dana 5 64 40",
                "sign Dana 6 64 40 [checkpoint]|join|NOPE", "sign Dana 7 64 40 [checkpoint]|join|"));
        has(out, "[Dana] Created a join sign for level L4");
        has(out, "[console] sign at 5 64 40: Parkour|Name: L4|Normal|Click to join");
        has(out, "[Dana] Joining...");
        has(out, "[Dana] You joined L4");
        has(out, "[console] break cancelled");
        has(out, "[Dana] Removed a join sign");
        has(out, "[Dana] There is no level with that name");
        has(out, "[console] sign at 6 64 40: none, AIR");
        has(out, "[Dana] You must specify a level");
        assertFalse(yaml("signs.yml").contains("world:5:64:40"));
    }

    @Test
    void levelEventsAndQuitting() {
        level("Steve", "L5", "hard", 10, 50);
        // The custom name and creator set here are what the event lines must carry.
        run("Steve: /level setname L5 EveRun", "Steve: /level setcreator L5 Notch", "join Eve op", "join Fay op");
        events.clear();
        // Stepping on the end fires leave before finish, and a finished player can join again
        // straight away.
        run("Eve: /level join L5", "Eve: /level leave", "Eve: /level join L5", "move Eve 20.5 64 50.5", "Eve: /level join L5");
        assertEquals(Arrays.asList("join Eve L5 HARD LEVEL Notch EveRun", "leave Eve L5 HARD LEVEL Notch EveRun false",
                "join Eve L5 HARD LEVEL Notch EveRun", "leave Eve L5 HARD LEVEL Notch EveRun false", "finish Eve L5",
                "join Eve L5 HARD LEVEL Notch EveRun"), events);

        events.clear();
        // Eve, still in L5, quits, so her leave fires with quitServer true. After rejoining she is
        // in no level, so leave is refused.
        List<String> out = run("Fay: /level join L5", "quit Eve", "tick", "join Eve op", "Eve: /level leave");
        assertEquals(Arrays.asList("join Fay L5 HARD LEVEL Notch EveRun", "leave Eve L5 HARD LEVEL Notch EveRun true"), events);
        has(out, "[Fay actionbar] Level Duration: PAUSED");
        has(out, "[Eve] You must be in a level");
        // No line of output may mention an exception from the quit or the rejoin.
        assertFalse(out.stream().anyMatch(l -> l.contains("Exception")), () -> String.join("\n", out));
    }
}
