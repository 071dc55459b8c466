/*
 * Exposes a player's parkour stats to PlaceholderAPI under the identifier checkpoints, so
 * %checkpoints_easy% and the others resolve through onPlaceholderRequest. Each request reads the
 * player's counters from the data file, keyed by UUID.
 */
package me.sydedex.checkpoints.main;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Placeholders extends PlaceholderExpansion {

    /**
     * Created eagerly and shared through getInstance().
     */
    private static Placeholders instance = new Placeholders();

    public static Placeholders getInstance() {
        return instance;
    }

    public boolean canRegister() {
        return true;
    }

    public String getAuthor() {
        return "Example Plugin Team";
    }

    public String getIdentifier() {
        return "checkpoints";
    }

    public String getPlugin() {
        return null;
    }

    public String getVersion() {
        return "3.0";
    }
    /**
     * Names match case-insensitively. A path that is absent reads as 0 through getInt, so a player
     * with no coins entry gets "0". total_normal adds the three finish counters: 2 easy, 1 medium
     * and 0 hard gives "3". Unknown names return null.
     */
    public String onPlaceholderRequest(Player p, String identifier) {
        // Read on each request: /checkpoints reload replaces the data object.
        FileConfiguration data = SettingsManager.getInstance().getData();

        if (identifier.equalsIgnoreCase("easy"))
            return String.valueOf(data.getInt(p.getUniqueId().toString() + ".easyFinished"));

        if (identifier.equalsIgnoreCase("medium"))
            return String.valueOf(data.getInt(p.getUniqueId().toString() + ".mediumFinished"));

        if (identifier.equalsIgnoreCase("hard"))
            return String.valueOf(data.getInt(p.getUniqueId().toString() + ".hardFinished"));

        if (identifier.equalsIgnoreCase("total_normal"))
            return String.valueOf(data.getInt(p.getUniqueId().toString() + ".easyFinished") +
                    data.getInt(p.getUniqueId().toString() + ".mediumFinished") +
                    data.getInt(p.getUniqueId().toString() + ".hardFinished"));

        if (identifier.equalsIgnoreCase("coins"))
            return String.valueOf(data.getInt(p.getUniqueId().toString() + ".coins"));

        return null;
    }


}
