/*
 * Bukkit event carrying a player and the name of a finished level. The static handler list is
 * shared by every instance, as Bukkit's event registration expects.
 */
package me.sydedex.checkpoints.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class LevelFinishEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    Player p;
    String level;

    public LevelFinishEvent(Player p, String level) {
        this.p = p;
        this.level = level;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public Player getPlayer() {
        return p;
    }

    public String getLevelName() {
        return level;
    }

    public HandlerList getHandlers() {
        return handlers;
    }
}
