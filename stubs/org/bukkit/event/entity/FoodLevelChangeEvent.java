// Stand-in for Bukkit's org.bukkit.event.entity.FoodLevelChangeEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;

public class FoodLevelChangeEvent extends CancellableEvent {
    private final HumanEntity entity;
    /**
     * No setter here; Bukkit's setFoodLevel changes the applied level.
     */
    private final int level;

    public FoodLevelChangeEvent(HumanEntity entity, int level) {
        this.entity = entity;
        this.level = level;
    }

    public HumanEntity getEntity() {
        return entity;
    }

    public int getFoodLevel() {
        return level;
    }
}
