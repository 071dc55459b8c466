/*
 * Boots a 1.15.2 server once and checks the version support message, that all five data files
 * exist, a few defaults in config.yml, and that stop disables the plug-in after a player has used
 * /cp.
 */
package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** Boot, the data files, stop. */
class StartTest extends ServerTest {

    @Test
    void bootsWritesItsFilesAndStops() throws Exception {
        List<String> out = boot("1.15.2");
        has(out, "[console] Loaded support for v1_15_R1");
        has(out, "[console] [Checkpoints] Plugin has successfully been enabled");
        for (String name : new String[]{"config.yml", "players.yml", "levels.yml", "signs.yml", "races.yml"}) {
            assertTrue(file(name).isFile(), name);
        }
        // No config is written before this boot, so these values are the plug-in's own defaults.
        YamlConfiguration config = yaml("config.yml");
        assertEquals("world:0.5:64.0:0.5:0.0:0.0", config.getString("settings.spawnlocation"));
        assertEquals("LIME_WOOL", config.getString("settings.easyFinishBlock"));
        assertEquals("[sound]BLOCK_NOTE_BLOCK_PLING", config.getStringList("settings.easyRewards").get(0));
        assertEquals("BLOCK_NOTE_BLOCK_PLING", config.getString("settings.sounds.raceStart"));
        has(run("join Steve op", "Steve: /cp", "stop"), "[console] Disabling Checkpoints");
    }
}
