/*
 * Boots a server with PlaceholderAPI and Additions present and one player's counts already saved.
 * It checks the boot notices for both, the numbers the plug-in's placeholders return before and
 * after a reload, and that finish rewards go into the Additions queue rather than being carried
 * out directly.
 */
package me.sydedex.checkpoints;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** With PlaceholderAPI the placeholders, with Additions the reward actions in its queue. */
class OtherPluginsTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        config("");
        // An offline-mode server derives a player's UUID from "OfflinePlayer:" plus the name, so P
        // joining later matches this players.yml entry.
        String id = UUID.nameUUIDFromBytes("OfflinePlayer:P".getBytes(StandardCharsets.UTF_8)).toString();
        Files.write(file("players.yml").toPath(), (id + ":\n  easyFinished: 3\n  mediumFinished: 2\n  hardFinished: 1\n  coins: 7\n")
                .getBytes(StandardCharsets.UTF_8));
        List<String> out = boot("1.15.2", "PlaceholderAPI", "Additions");
        has(out, "[console] [Checkpoints] Found PlaceholderAPI! Now registering the placeholders.");
        has(out, "[console] [Checkpoints] Found Additions(Plus)! You can now use their actions in rewards.");
    }

    @Test
    void placeholdersGiveThePlayersCountsAlsoAfterAReload() {
        // total_normal is 3+2+1 = 6, and a key the expansion does not answer, like other, stays in
        // the text as written.
        has(run("join P op", "papi P %checkpoints_easy% %checkpoints_medium% %checkpoints_hard% %checkpoints_total_normal% "
                + "%checkpoints_coins% %checkpoints_other%"), "[P papi] 3 2 1 6 7 %checkpoints_other%");
        // The easy-end sign click after the reload raises easy from 3 to 4 and the total from 6 to
        // 7, so the placeholders still answer and reflect the new finish.
        has(run("P: /checkpoints reload", "sign P 5 64 5 [checkpoint]|easy-end", "click P 5 64 5",
                "papi P %checkpoints_easy% %checkpoints_total_normal%"), "[P papi] 4 7");
    }

    @Test
    void rewardActionsGoToTheAdditionsQueue() {
        // The queued lines keep their prefix and the raw %player%, and the lacks checks show the
        // sound and broadcast were not also played at once.
        List<String> out = run("join Q op", "sign Q 7 64 7 [checkpoint]|easy-end", "click Q 7 64 7", "tick");
        has(out, "[Q] You finished an EASY Parkour!");
        has(out, "[Additions] queued for Q: [sound]BLOCK_NOTE_BLOCK_PLING");
        has(out, "[Additions] queued for Q: [broadcast]&a%player% finished an easy parkour!");
        lacks(out, "[Q sound] BLOCK_NOTE_BLOCK_PLING");
        lacks(out, "[broadcast] Q finished an easy parkour!");
    }
}
