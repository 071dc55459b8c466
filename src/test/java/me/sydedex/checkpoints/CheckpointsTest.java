/*
 * Drives one server, booted at 1.15.2, for the whole class through scripted steps. run takes lines
 * such as joins, moves, clicks and player commands and returns the output lines, which has and
 * lacks then search; yaml reads back the files the plug-in saved. Every test shares that server
 * and its files, so each uses its own player names and its own spot in the world. The test that
 * moves the spawnpoint puts it back at 0.5 64 0.5 before it ends.
 */
package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Player data, /checkpoints, /checkpoint, signs, finish blocks, launch pads, lobby rules and tab completion on default settings at 1.15.2. */
class CheckpointsTest extends ServerTest {
    /** Sign type (line 2), create, click and remove permissions, its line 2 and its creation message. */
    static final String[][] SIGNS = {
        {"", "createsign", "set", "removesign", "CheckPoint", "a checkpoint sign"},
        {"easy-end", "createsign.easyEnd", "sign.easyend", "removesign.easyend", "Easy End", "an Easy end sign"},
        {"medium-end", "createsign.mediumEnd", "sign.mediumend", "removesign.mediumend", "Medium End", "a Medium end sign"},
        {"hard-end", "createsign.hardEnd", "sign.hardend", "removesign.hardend", "Hard End", "a Hard end sign"},
        {"sendback", "createsign.sendback", "sign.sendback", "removesign.sendback", "Back To CP", "a SENDBACK sign"},
        {"spawnpoint", "createsign.spawnpoint", "sign.spawnpoint", "removesign.spawnpoint", "Go to Spawn", "a SPAWN sign"},
        {"reset", "createsign.reset", "sign.reset", "removesign.reset", "RESET", "a RESET sign"}};
    /**
     * Start of the permission-denied reply, used by every check here that expects a refusal.
     */
    static final String NO = "You don't have permission";

    @BeforeAll
    static void start() throws Exception {
        boot("1.15.2");
    }

    static void at(String player, String place) {
        String where = run("where " + player).get(0);
        // The trailing space ends the match at the z value, so a place whose z only begins with
        // the expected digits does not pass.
        assertTrue(where.contains("world " + place + " "), where);
    }

    static String uuid(String player) {
        return console.server().player(player).getUniqueId().toString();
    }

    @Test
    void playerDataIsSeededAndKept() {
        // Clicking the easy-end sign finishes one easy parkour. Quitting and joining again then
        // shows the saved record is kept and not started afresh on rejoin.
        run("join Ann op", "sign Ann 60 64 60 [checkpoint]|easy-end", "click Ann 60 64 60", "quit Ann", "join Ann op");
        YamlConfiguration data = yaml("players.yml");
        String id = uuid("Ann");
        // Only the easy counter moved; the other tier counters read 0 and levelTimings is an empty
        // list.
        assertEquals(1, data.getInt(id + ".easyFinished"));
        assertEquals(0, data.getInt(id + ".mediumFinished"));
        assertEquals(0, data.getInt(id + ".hardFinished"));
        assertEquals(Collections.emptyList(), data.get(id + ".levelTimings"));
    }

    @Test
    void checkpointsCommand() throws Exception {
        // Cid is an operator and Dan has no permissions, so the same commands show both the
        // allowed and the refused answers.
        run("join Cid op", "join Dan");
        List<String> out = run("Cid: /checkpoints", "Dan: /checkpoints", "console: /checkpoints setspawn",
                "console: /checkpoints reset", "Cid: /checkpoints reset Nobody");
        has(out, "[Cid] /checkpoints setspawn  Sets the spawnpoint");
        has(out, "[Dan] " + NO);
        has(out, "[console] You must be a player to perform this command");
        has(out, "[console] You must give more arguments");
        has(out, "[Cid] That player is not online");

        // The spawn is saved as world:x:y:z:yaw:pitch, so standing at 30.5 64 30.5 without turning
        // gives world:30.5:64.0:30.5:0.0:0.0.
        has(run("move Cid 30.5 64 30.5", "Cid: /checkpoints setspawn"), "[Cid] Spawnpoint has been set!");
        assertEquals("world:30.5:64.0:30.5:0.0:0.0", yaml("config.yml").getString("settings.spawnlocation"));
        has(run("console: /checkpoints sendback Dan"), "[console] You sent back Dan to the spawnpoint");
        at("Dan", "30.50 64.00 30.50");
        // Dying after being moved away respawns Dan at the new spawnpoint, not where he died.
        run("move Dan 5 64 5", "die Dan");
        at("Dan", "30.50 64.00 30.50");

        // The checkpoint is the clicker's own place, 31.5 64 32.5, not the sign's block at 31 64
        // 33.
        run("sign Cid 31 64 33 [checkpoint]", "move Cid 31.5 64 32.5", "click Cid 31 64 33", "move Cid 50 64 50", "Cid: /checkpoints tp");
        at("Cid", "31.50 64.00 32.50");
        has(run("console: /checkpoints reset Cid"), "[console] You resetted Cid's checkpoint");
        // With the checkpoint reset, tp does nothing and Cid stays at 50 64 50.
        run("move Cid 50 64 50", "Cid: /checkpoints tp");
        at("Cid", "50.00 64.00 50.00");

        // players.yml is set to 7 on disk before the reload, so a next easy finish giving 8 shows
        // the reload took in the edited count.
        YamlConfiguration data = yaml("players.yml");
        data.set(uuid("Cid") + ".easyFinished", 7);
        data.save(file("players.yml"));
        has(run("Cid: /checkpoints reload"), "[Cid] Checkpoints has been been reloaded!");
        run("sign Cid 32 64 33 [checkpoint]|easy-end", "click Cid 32 64 33");
        assertEquals(8, yaml("players.yml").getInt(uuid("Cid") + ".easyFinished"));

        // Puts the spawn back at 0.5 64 0.5, where other tests in this class expect players sent
        // to spawn to land.
        run("move Cid 0.5 64 0.5", "Cid: /checkpoints setspawn");
        assertEquals("world:0.5:64.0:0.5:0.0:0.0", yaml("config.yml").getString("settings.spawnlocation"));
    }

    @Test
    void cpTakesAPlayerToTheCheckpoint() {
        run("join Eve op", "sign Eve 20 64 20 [checkpoint]", "move Eve 20.5 64 19.5", "click Eve 20 64 20", "move Eve 25 64 25", "Eve: /cp");
        at("Eve", "20.50 64.00 19.50");
        has(run("console: /cp"), "[console] You must be a player to perform this command");
    }

    @Test
    void signsAreMadeAndDoTheirJob() {
        run("join Sam op");
        // One sign of each type goes in a row along x from 2 to 8 at z 2. The plug-in rewrites
        // each sign to dashes, the type's label, [Right Click] and dashes.
        for (int i = 0; i < SIGNS.length; i++) {
            List<String> out = run("sign Sam " + (2 + i) + " 64 2 [checkpoint]|" + SIGNS[i][0]);
            has(out, "[Sam] You created " + SIGNS[i][5]);
            has(out, "[console] sign at " + (2 + i) + " 64 2: --------------|" + SIGNS[i][4] + "|[Right Click]|--------------");
        }
        // Sam clicks the plain checkpoint sign while standing at 2.5 64 1.5, which becomes the
        // place later sign clicks return to.
        List<String> out = run("move Sam 2.5 64 1.5 90 10", "click Sam 2 64 2");
        has(out, "[Sam title] Checkpoint set!");
        has(out, "[Sam subtitle] Use /checkpoint to return to this location");
        has(out, "[Sam] Checkpoint set!");
        // x 6 holds the sendback sign (index 4), so Sam goes from 30 64 30 back to the checkpoint
        // at 2.50 64.00 1.50.
        run("move Sam 30 64 30", "click Sam 6 64 2");
        at("Sam", "2.50 64.00 1.50");
        // x 8 holds the reset sign and x 7 the spawnpoint sign, which sends Sam to 0.5 64 0.5.
        has(run("click Sam 8 64 2"), "[Sam] Your checkpoint has been resetted!");
        has(run("move Sam 30 64 30", "click Sam 7 64 2"), "[Sam] You were teleported to the spawn");
        at("Sam", "0.50 64.00 0.50");

        // x 3, 4 and 5 hold the easy, medium and hard end signs; each finish also sends the player
        // to the spawn.
        out = run("move Sam 3.5 64 1.5", "click Sam 3 64 2");
        has(out, "[Sam] You finished an EASY Parkour!");
        has(out, "[Sam title] Good Job!");
        has(out, "[Sam subtitle] You finished an Easy parkour!");
        has(out, "[Sam sound] BLOCK_NOTE_BLOCK_PLING");
        has(out, "[broadcast] Sam finished an easy parkour!");
        at("Sam", "0.50 64.00 0.50");
        has(run("click Sam 4 64 2"), "[Sam] You finished a MEDIUM Parkour!");
        has(run("click Sam 5 64 2"), "[Sam] You finished a HARD Parkour!");
        YamlConfiguration data = yaml("players.yml");
        // Each tier was finished once here, so each counter reads 1.
        for (String tier : new String[]{"easy", "medium", "hard"}) {
            assertEquals(1, data.getInt(uuid("Sam") + "." + tier + "Finished"), tier);
        }
    }

    @Test
    void eachSignTypeNeedsItsPermissions() {
        // Bob starts with no permissions and gets them one at a time, so each step shows which
        // permission it needs.
        run("join Bob");
        for (int i = 0; i < SIGNS.length; i++) {
            String[] s = SIGNS[i];
            String at = (2 + i) + " 64 40";
            List<String> out = run("sign Bob " + at + " [checkpoint]|" + s[0]);
            has(out, "[Bob] " + NO);
            // Without the create permission the sign is not kept, and the block reads as air.
            has(out, "[console] sign at " + at + ": none, AIR");
            has(run("perm Bob checkpoints." + s[1], "sign Bob " + at + " [checkpoint]|" + s[0]),
                    "[console] sign at " + at + ": --------------|" + s[4] + "|[Right Click]|--------------");
            has(run("click Bob " + at), "[Bob] " + NO);
            lacks(run("perm Bob checkpoints." + s[2], "click Bob " + at), "[Bob] " + NO);
            // A break without sneaking is cancelled with no message.
            out = run("break Bob " + at);
            has(out, "[console] break cancelled");
            lacks(out, "[Bob] " + NO);
            // A sneaking break without the remove permission is still cancelled, now with the
            // refusal.
            out = run("sneak Bob on", "break Bob " + at);
            has(out, "[console] break cancelled");
            has(out, "[Bob] " + NO);
            // With the remove permission a sneaking break removes the sign. Sneak is then switched
            // off, so the next type's plain break starts from the same state.
            has(run("perm Bob checkpoints." + s[3], "break Bob " + at, "sneak Bob off"), "[Bob] You removed a checkpoint sign");
        }
    }

    @Test
    void finishPlatesOnEachTier() {
        // Each row holds the wool under the plate, the title shown on creation, the permission
        // suffix for removal, and the phrase in the finish message.
        String[][] tiers = {{"LIME_WOOL", "EASY", "easy", "an EASY"}, {"ORANGE_WOOL", "MEDIUM", "medium", "a MEDIUM"}, {"RED_WOOL", "HARD", "hard", "a HARD"}};
        // A plate put on lime wool by the block step, not placed by a player, is still guarded
        // from Gus.
        run("join Fay op", "join Gus", "block 80 63 80 LIME_WOOL", "block 80 64 80 STONE_PRESSURE_PLATE");
        has(run("break Gus 80 64 80"), "[console] break cancelled");
        for (int i = 0; i < 3; i++) {
            String[] t = tiers[i];
            int x = 70 + 2 * i;
            List<String> out = run("block " + x + " 63 70 " + t[0], "place Fay " + x + " 64 70 STONE_PRESSURE_PLATE");
            has(out, "[Fay title] " + t[1]);
            has(out, "[Fay subtitle] You created an end!");
            has(run("move Fay " + x + ".5 64 70.5"), "[Fay] You finished " + t[3] + " Parkour!");
            at("Fay", "0.50 64.00 0.50");
            // Gus has no permission, so his plate on finish wool is refused and the spot stays
            // air.
            has(run("block " + x + " 63 72 " + t[0], "place Gus " + x + " 64 72 OAK_PRESSURE_PLATE"), "[Gus] " + NO);
            assertEquals(Material.AIR, console.server().world().getBlockAt(x, 64, 72).getType());
            has(run("sneak Gus on", "break Gus " + x + " 64 70"), "[console] break cancelled");
            has(run("break Gus " + x + " 63 70"), "[console] break cancelled");
            // Granting checkpoints.removeend for the tier lets the break through.
            lacks(run("perm Gus checkpoints.removeend." + t[2], "break Gus " + x + " 64 70", "sneak Gus off"), "[console] break cancelled");
        }
        assertEquals(1, yaml("players.yml").getInt(uuid("Fay") + ".hardFinished"));
    }

    @Test
    void launchPadThrowsAlongTheLook() {
        // Stepping onto black wool while facing yaw 90, which looks toward negative x, throws Hal
        // with velocity -3 along x and 1 upward.
        run("join Hal", "block 90 63 90 BLACK_WOOL", "move Hal 90.5 64 90.5 90 0");
        String where = run("where Hal").get(0);
        assertTrue(where.contains("velocity=-3.00,1.00,0.00"), where);
    }

    @Test
    void hungerDeathAndFallInTheLobby() {
        run("join Ivy op", "hunger Ivy 5");
        String where = run("where Ivy").get(0);
        assertTrue(where.contains("food=5 "), where);
        // Once a checkpoint is set, hunger changes are cancelled and food reads 20 instead of the
        // 5 it had.
        run("sign Ivy 100 64 100 [checkpoint]", "move Ivy 100.5 64 99.5", "click Ivy 100 64 100");
        has(run("hunger Ivy 3"), "[console] hunger cancelled");
        where = run("where Ivy").get(0);
        assertTrue(where.contains("food=20 "), where);
        // Death now respawns Ivy at her checkpoint instead of the spawn.
        run("move Ivy 110 64 110", "die Ivy");
        at("Ivy", "100.50 64.00 99.50");
        has(run("fall Ivy 4"), "[console] fall damage cancelled");
    }

    @Test
    void tabCompletionByPermission() {
        // Jo creates the level Tower so that level-name completion has an entry to offer.
        run("join Jo op", "join Kim", "sign Jo 120 64 120 [checkpoint]", "click Jo 120 64 120", "Jo: /level create Tower easy");
        has(run("tab Jo /checkpoints r"), "[Jo tab] reload, reset");
        // Kim has no permissions, so no subcommand is offered until checkpoints.reset is granted.
        has(run("tab Kim /checkpoints r"), "[Kim tab] ");
        has(run("perm Kim checkpoints.reset", "tab Kim /checkpoints r"), "[Kim tab] reset");
        has(run("tab Kim /checkpoints reset J"), "[Kim tab] Jo");
        has(run("perm Kim checkpoints.teleport", "tab Kim /checkpoints t"), "[Kim tab] tp");
        // /cp takes no arguments, so nothing is offered even for a player-name prefix.
        has(run("tab Jo /cp J"), "[Jo tab] ");
        has(run("tab Jo /level c"), "[Jo tab] create, check");
        // Difficulty completion for /level create also waits on checkpoints.level.create.
        has(run("tab Kim /level create x h"), "[Kim tab] ");
        List<String> out = run("perm Kim checkpoints.level.create", "tab Kim /level c", "tab Kim /level create x h");
        has(out, "[Kim tab] create");
        has(out, "[Kim tab] hard");
        has(run("tab Jo /level join T"), "[Jo tab] Tower");
    }
}
