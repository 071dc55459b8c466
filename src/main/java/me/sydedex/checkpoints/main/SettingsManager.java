/*
 * Keeps one shared instance that loads, saves and reloads four YAML data files (players, levels,
 * races, signs) in the plugin's data folder. Each file has its own setup, get, save and reload
 * method, and they share a File field and a FileConfiguration field per file. The setup method
 * must run before the others, because it is the only place that assigns the File used by save and
 * reload. Failures to create or save a file are logged as severe errors and never thrown.
 * Reloading levels also kicks players who are in a level and rebuilds the level list from
 * configuration keys.
 */
package me.sydedex.checkpoints.main;

import java.io.File;
import java.io.IOException;

import me.sydedex.checkpoints.checkpoints.enums.ParkourDifficulty;
import me.sydedex.checkpoints.checkpoints.levels.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class SettingsManager {

    /**
     * Created eagerly when the class loads. The private constructor means this is the only
     * instance, reached through getInstance.
     */
    private static SettingsManager instance = new SettingsManager();

    /**
     * Each pair below holds the loaded configuration and the file it came from. Both stay null
     * until the matching setup method runs.
     */
    FileConfiguration data;
    File dfile;

    FileConfiguration lvl;
    File dlvl;

    FileConfiguration race;
    File drace;

    FileConfiguration sign;
    File dsign;

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return instance;
    }

    public void setupData(Plugin p) {
        dfile = new File(Checkpoints.getInstance().getDataFolder(), "players.yml");
        // The file is created empty if it is absent. If creation fails, the error is logged and
        // loading still goes ahead on the same path.
        if (!dfile.exists()) {
            try {
                dfile.createNewFile();
            } catch (IOException e) {
                Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not create players.yml file!");
            }
        }
        data = YamlConfiguration.loadConfiguration(dfile);
    }

    public FileConfiguration getData() {
        return data;
    }

    public void saveData() {
        try {
            // Writes the in-memory configuration over the file. Any edits made through getData are
            // lost unless this runs before a reload.
            data.save(dfile);
        } catch (IOException e) {
            Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not save players.yml file!");
        }
    }

    public void reloadData() {
        // Swaps in a fresh configuration read from disk. Callers that kept the earlier object from
        // getData still hold the old data.
        data = YamlConfiguration.loadConfiguration(dfile);
    }

    public void setupLevels(Plugin p) {
        dlvl = new File(Checkpoints.getInstance().getDataFolder(), "levels.yml");
        if (!dlvl.exists()) {
            try {
                dlvl.createNewFile();
            } catch (IOException e) {
                Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not create levels.yml file!");
            }
        }
        lvl = YamlConfiguration.loadConfiguration(dlvl);

    }

    public FileConfiguration getLevels() {
        return lvl;
    }

    public void saveLevels() {
        try {
            lvl.save(dlvl);
        } catch (IOException e) {
            Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not save levels.yml file!");
        }
    }

    public void reloadLevels() {
        lvl = YamlConfiguration.loadConfiguration(dlvl);


        // Players inside a level are kicked first, so none are left attached to a level while the
        // list is cleared and rebuilt.
        for (CPPlayer player : CPPlayer.getPlayers()) {
            if (player.isInLevel()) {
                player.kick();
            }
        }
        Level.getLevels().clear();

        FileConfiguration file = Level.getFile();
        // Each top-level key becomes one Level, and missing entries fall back to defaults. For
        // example, a level with no difficulty is EASY and its display name is its key. A
        // difficulty string that is not an enum constant name makes valueOf throw
        // IllegalArgumentException, which stops the rebuild partway.
        for (String levelName : Level.getFile().getKeys(false)) {
            new Level(levelName, ParkourDifficulty.valueOf(file.getString(levelName + ".difficulty", "EASY")),
                    file.getString(levelName + ".creator", "ExampleCreator"),
                    file.getString(levelName + ".customName", levelName),
                    file.getString(levelName + ".startLocation", "world:1:1:1:0:0"),
                    file.getString(levelName + ".endLocation", ""),
                    file.getStringList(levelName + ".rewards"),
                    file.getBoolean(levelName + ".blockBlacklist", false),
                    file.getBoolean(levelName + ".blockBlacklistAsWhitelist"),
                    file.getStringList(levelName + ".blacklistBlocks"));
        }
    }

    public void setupRaces(Plugin p) {
        drace = new File(Checkpoints.getInstance().getDataFolder(), "races.yml");
        if (!drace.exists()) {
            try {
                drace.createNewFile();
            } catch (IOException e) {
                Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not create races.yml file!");
            }
        }
        race = YamlConfiguration.loadConfiguration(drace);
    }

    public FileConfiguration getRaces() {
        return race;
    }

    public void saveRaces() {
        try {
            race.save(drace);
        } catch (IOException e) {
            Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not save races.yml file!");
        }
    }

    public void reloadRaces() {
        race = YamlConfiguration.loadConfiguration(drace);
    }

    public void setupSigns() {
        dsign = new File(Checkpoints.getInstance().getDataFolder(), "signs.yml");
        if (!dsign.exists()) {
            try {
                dsign.createNewFile();
            } catch (IOException e) {
                Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not create signs.yml file!");
            }
        }
        sign = YamlConfiguration.loadConfiguration(dsign);
    }

    public FileConfiguration getSigns() {
        return this.sign;
    }

    public void saveSigns() {
        try {
            sign.save(dsign);
        } catch (IOException e) {
            Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not save signs.yml file!");
        }
    }

    public void reloadSigns() {
        sign = YamlConfiguration.loadConfiguration(dsign);
    }

}
