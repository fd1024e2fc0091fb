/* Stand-in for the Bukkit server API (org.bukkit.event.entity.FoodLevelChangeEvent). */
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class FoodLevelChangeEvent extends Event implements Cancellable {

    /**
     * No food level is held, unlike Bukkit's event, which has getFoodLevel and setFoodLevel.
     */
    private final HumanEntity entity;

    public FoodLevelChangeEvent(HumanEntity entity) {
        this.entity = entity;
    }

    public HumanEntity getEntity() {
        return entity;
    }
}
