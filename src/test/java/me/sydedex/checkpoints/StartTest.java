package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Job 1: boot, the data files, stop. */
class StartTest {
    @TempDir
    static File dir;

    @Test
    void bootsWritesItsFilesAndStops() throws Exception {
        Console console = Console.boot(dir, "1.15.2");
        List<String> out = console.run("join Steve op", "Steve: /cp", "stop");
        assertTrue(out.contains("[console] Loaded support for v1_15_R1"), out.toString());
        assertTrue(out.contains("[console] [Checkpoints] Plugin has successfully been enabled"), out.toString());
        File folder = new File(dir, "plugins/Checkpoints");
        for (String file : new String[]{"config.yml", "players.yml", "levels.yml", "signs.yml"}) {
            assertTrue(new File(folder, file).isFile(), file);
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(folder, "config.yml"));
        assertEquals("world:0.5:64.0:0.5:0.0:0.0", config.getString("settings.spawnlocation"));
        assertEquals("LIME_WOOL", config.getString("settings.easyFinishBlock"));
        assertEquals("[sound]BLOCK_NOTE_PLING", config.getStringList("settings.easyRewards").get(0));
        assertEquals("BLOCK_NOTE_BLOCK_PLING", config.getString("settings.sounds.raceStart"));
        assertTrue(out.contains("[console] Disabling Checkpoints"), out.toString());
    }
}
