/*
 * Records which player holds slot one and slot two of each level, in two static maps keyed by
 * level name. It can also teleport a slot's player to the level's matching spawnpoint. RaceHandler
 * reads these slots to start and finish races and frees them by setting null.
 */
package me.sydedex.checkpoints.checkpoints.races;

import java.util.HashMap;

import me.sydedex.checkpoints.main.SettingsManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class RaceUtils {

    public static HashMap<String, Player> playerOne = new HashMap<>();
    public static HashMap<String, Player> playerTwo = new HashMap<>();

    private static RaceUtils instance = new RaceUtils();

    public static RaceUtils getInstance() {
        return instance;
    }

    /**
     * Setting null keeps the key with a null value, so a later get returns null, the same as for a
     * level that was never set.
     */
    public void setPlayerOne(String level, Player player) {
        playerOne.put(level, player);
    }

    public void setPlayerTwo(String level, Player player) {
        playerTwo.put(level, player);
    }

    public Player getPlayerOne(String level) {
        return playerOne.get(level);
    }

    public Player getPlayerTwo(String level) {
        return playerTwo.get(level);
    }

    public void teleportStartP1(String level) {
        // Needs a six-field world:x:y:z:yaw:pitch spawnpoint and a player in slot one; otherwise
        // splitting, parsing or the teleport call throws.
        String[] one = SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-1").split(":");
        Location loc = new Location(Bukkit.getWorld(one[0]), Double.parseDouble(one[1]), Double.parseDouble(one[2]), Double.parseDouble(one[3])
                , Float.parseFloat(one[4]), Float.parseFloat(one[5]));
        getPlayerOne(level).teleport(loc);
    }

    public void teleportStartP2(String level) {
        String[] two = SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-2").split(":");
        Location loc = new Location(Bukkit.getWorld(two[0]), Double.parseDouble(two[1]), Double.parseDouble(two[2]), Double.parseDouble(two[3])
                , Float.parseFloat(two[4]), Float.parseFloat(two[5]));
        getPlayerTwo(level).teleport(loc);
    }
}
