/*
 * Runs two local HTTP update servers, one announcing 3.0 and one 3.1, and points the updater url
 * at each in turn. Only 3.1, which differs from the running 3.0, is logged and shown to ops who
 * join. Once that server is stopped, the output holds no exception.
 */
package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.UpdateServer;

/** The update check against the stand-in update server. */
class UpdateTest extends ServerTest {
    private static final String NOTICE = "A new update has been found: 3.1. Click here to update!";

    /**
     * Builds the loopback url from the port the server actually bound.
     */
    private static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    void onlyANewerVersionIsLoggedAndShownToOps() throws Exception {
        HttpServer same = UpdateServer.start(0, "3.0", "https://example.org/dl");
        HttpServer newer = UpdateServer.start(0, "3.1", "https://example.org/dl");
        config("settings:\n  updater:\n    url: " + url(same) + "\n");
        boot("1.15.2");
        List<String> out = run("tick", "join Op op");
        lacks(out, "[console] We found a newer version of Checkpoints!");
        lacks(out, "[Op] [Checkpoints] " + NOTICE);
        same.stop(0);

        // A newer version: logged on the next check (an hour later), told to ops who join.
        YamlConfiguration config = yaml("config.yml");
        config.set("settings.updater.url", url(newer));
        config.save(file("config.yml"));
        // 72000 ticks is one hour at 20 ticks a second. The reload picks up the new url, and the
        // non-op Guest gets no notice.
        out = run("Op: /checkpoints reload", "tick 72000", "join Op2 op", "join Guest");
        for (String line : new String[]{"We found a newer version of Checkpoints!", "New version: 3.1", "Your version: 3.0",
                "https://example.org/dl"}) {
            has(out, "[console] " + line);
        }
        has(out, "[Op2] [Checkpoints] " + NOTICE);
        lacks(out, "[Guest] [Checkpoints] " + NOTICE);

        // The server gone: nothing, and no error.
        newer.stop(0);
        out = run("tick 72000", "join Op3 op");
        lacks(out, "[Op3] [Checkpoints] " + NOTICE);
        assertTrue(out.stream().noneMatch(l -> l.contains("Exception")), String.join("\n", out));
    }
}
