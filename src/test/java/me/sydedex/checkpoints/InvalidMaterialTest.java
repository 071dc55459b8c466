package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Job 1: a finish block that is no material shuts the plug-in down. */
class InvalidMaterialTest {
    @TempDir
    static File dir;

    @Test
    void invalidFinishBlockDisablesThePlugin() throws Exception {
        File folder = new File(dir, "plugins/Checkpoints");
        folder.mkdirs();
        Files.write(new File(folder, "config.yml").toPath(), "settings:\n  easyFinishBlock: NO_SUCH_BLOCK\n".getBytes(StandardCharsets.UTF_8));
        Console console = Console.boot(dir, "1.15.2");
        List<String> out = console.run("join Steve op", "Steve: /checkpoints");
        assertTrue(out.contains("[console] An error has found at path: settings.easyFinishBlock, Material is invalid!"), out.toString());
        assertFalse(console.server().plugin("Checkpoints").isEnabled());
        assertTrue(out.contains("[Steve] Unknown command. Type \"/help\" for help."), out.toString());
    }
}
