/* Stand-in for the Bukkit server API (org.bukkit.event.entity.EntityDamageEvent). */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event implements Cancellable {

    /**
     * Only FALL exists in this stub, while Bukkit's DamageCause names many causes.
     */
    public enum DamageCause {
        FALL
    }

    private final Entity entity;
    private final DamageCause cause;

    public EntityDamageEvent(Entity entity, DamageCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }
}
