package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Boots one stand-in server with the plug-in for a test class (Surefire gives each class its own
 * JVM) and runs console actions on it.
 */
abstract class ServerTest {
    @TempDir
    static File dir;
    static Console console;

    /** Settings written to config.yml before the boot; the plug-in adds its defaults around them. */
    static void config(String yaml) throws IOException {
        File folder = new File(dir, "plugins/Checkpoints");
        folder.mkdirs();
        Files.write(new File(folder, "config.yml").toPath(), yaml.getBytes(StandardCharsets.UTF_8));
    }

    static List<String> boot(String version, String... plugins) throws Exception {
        console = Console.boot(dir, version, plugins);
        return console.run();
    }

    static List<String> run(String... lines) {
        return console.run(lines);
    }

    static File file(String name) {
        return new File(dir, "plugins/Checkpoints/" + name);
    }

    static YamlConfiguration yaml(String name) {
        return YamlConfiguration.loadConfiguration(file(name));
    }

    static void has(List<String> out, String line) {
        assertTrue(out.contains(line), () -> "missing: " + line + "\nin:\n" + String.join("\n", out));
    }

    static void lacks(List<String> out, String line) {
        assertFalse(out.contains(line), () -> "unexpected: " + line + "\nin:\n" + String.join("\n", out));
    }
}
