// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration, on SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options);
    }

    @Override
    public String saveToString() {
        Map<String, Object> values = values();
        return values.isEmpty() ? "" : yaml().dump(values);
    }

    @Override
    public void loadFromString(String contents) {
        root.clear();
        Object loaded = yaml().load(contents);
        // A top level that is not a map leaves the configuration empty here, where Bukkit throws
        // InvalidConfigurationException.
        if (loaded instanceof Map) {
            copy((Map<?, ?>) loaded, root);
        }
    }

    private static void copy(Map<?, ?> from, Map<String, Object> into) {
        for (Map.Entry<?, ?> e : from.entrySet()) {
            if (e.getValue() instanceof Map) {
                Map<String, Object> section = new LinkedHashMap<>();
                copy((Map<?, ?>) e.getValue(), section);
                into.put(String.valueOf(e.getKey()), section);
            } else {
                into.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
    }

    /** An unreadable or missing file gives an empty configuration, as in Bukkit. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            if (file.exists()) {
                standin.Out.print("[console] Cannot load " + file + ": " + e);
            }
        }
        return config;
    }
}
