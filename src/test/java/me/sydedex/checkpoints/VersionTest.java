package me.sydedex.checkpoints;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.UpdateServer;

/**
 * Booted as one server version, the plug-in picks that revision's NMS class, and its titles
 * (a level's finish), action bars (the level timer) and chat (the update notice) reach the player.
 * One subclass a version, each its own boot.
 */
abstract class VersionTest extends ServerTest {
    private final String version;
    private final String revision;
    private final String plate;

    VersionTest(String version, String revision, String plate) {
        this.version = version;
        this.revision = revision;
        this.plate = plate;
    }

    @Test
    void titlesActionBarsAndChatReachThePlayer() throws Exception {
        HttpServer updates = UpdateServer.start(0, "3.1", "https://example.org/dl");
        try {
            config("settings:\n  updater:\n    url: http://127.0.0.1:" + updates.getAddress().getPort() + "/\n");
            has(boot(version), "[console] Loaded support for " + revision);
            List<String> out = run("tick", "join Op op", "Op: /level create L easy", "move Op 10.5 64 10.5",
                    "Op: /level setstart L", "block 20 64 20 " + plate, "move Op 20.5 64 20.5", "Op: /level setend L",
                    "Op: /level join L", "tick 3", "move Op 11.5 64 11.5", "tick 25", "move Op 20.5 64 20.5");
            has(out, "[Op] [Checkpoints] A new update has been found: 3.1. Click here to update!");
            has(out, "[Op actionbar] Level Duration: PAUSED");
            has(out, "[Op actionbar] Level Duration: 00:01:250");
            has(out, "[Op title]  Congratulations!");
            has(out, "[Op subtitle] You finished a EASY level named L");
        } finally {
            updates.stop(0);
        }
    }
}
