// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin. The stand-in server sets the data folder
// and description (standin.SServer.loading) before it creates the plug-in, so that field
// initialisers can already call getConfig().
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.SServer;

public abstract class JavaPlugin implements Plugin {
    private static final Map<Class<?>, JavaPlugin> plugins = new LinkedHashMap<>();
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private FileConfiguration config;
    private boolean enabled;

    protected JavaPlugin() {
        description = SServer.loading;
        dataFolder = new File(SServer.pluginsFolder, description.getName());
        // Made on construction here; Bukkit leaves the data folder for the plugin to create.
        dataFolder.mkdirs();
        for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
            Map<String, Object> c = e.getValue() == null ? new LinkedHashMap<String, Object>() : e.getValue();
            List<String> aliases = new ArrayList<>();
            if (c.get("aliases") instanceof List) {
                for (Object o : (List<?>) c.get("aliases")) {
                    aliases.add(String.valueOf(o));
                }
            } else if (c.get("aliases") != null) {
                aliases.add(String.valueOf(c.get("aliases")));
            }
            String usage = c.get("usage") == null ? "/" + e.getKey() : String.valueOf(c.get("usage"));
            commands.put(e.getKey(), new PluginCommand(e.getKey(), aliases, usage, this));
        }
        plugins.put(getClass(), this);
    }

    @SuppressWarnings("unchecked")
    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // An unregistered class gives null here, where Bukkit throws.
        return (T) plugins.get(clazz);
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginCommand getCommand(String name) {
        // Looks up only the exact plugin.yml key, case and all; Bukkit lower-cases the name first.
        return commands.get(name);
    }

    public Map<String, PluginCommand> getCommands() {
        return commands;
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, no defaults are taken from a config.yml bundled with the plugin.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            Bukkit.getLogger().severe("Could not save config.yml: " + e);
        }
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
