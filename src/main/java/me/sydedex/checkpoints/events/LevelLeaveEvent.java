/*
 * Bukkit event fired after a player has been taken out of a parkour level. It carries the same
 * level details as the join event, plus a flag for leaving by quitting the server.
 */
package me.sydedex.checkpoints.events;

import me.sydedex.checkpoints.checkpoints.enums.ParkourDifficulty;
import me.sydedex.checkpoints.checkpoints.enums.ParkourType;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class LevelLeaveEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    Player p;
    String level;
    ParkourDifficulty difficulty;
    String creator;
    String name;
    ParkourType type;
    boolean quit;

    /**
     * Both callers in CPPlayer, leave and kick, pass false for quitServer.
     */
    public LevelLeaveEvent(Player p, String level, ParkourDifficulty difficulty, ParkourType type, String creator, String name, boolean quitServer) {
        this.p = p;
        this.level = level;
        this.difficulty = difficulty;
        this.creator = creator;
        this.name = name;
        this.type = type;
        this.quit = quitServer;
    }

    /**
     * Static lookup Bukkit uses to register listeners; one list is shared by every instance.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }

    public Player getPlayer() {
        return p;
    }

    public String getLevelName() {
        return level;
    }

    public ParkourDifficulty getDifficulty() {
        return difficulty;
    }

    public String getCreator() {
        return creator;
    }

    public String getCustomLevelName() {
        return name;
    }

    public ParkourType getParkourType() {
        return type;
    }

    public boolean getQuitServer() {
        return quit;
    }

    public HandlerList getHandlers() {
        return handlers;
    }
}
