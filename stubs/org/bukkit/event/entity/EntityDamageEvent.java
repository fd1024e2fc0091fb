/* Stand-in for the Bukkit server API (org.bukkit.event.entity.EntityDamageEvent). */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event implements Cancellable {

    public enum DamageCause {
        FALL, VOID, LAVA, ENTITY_ATTACK
    }

    private final Entity entity;
    private final DamageCause cause;
    private final double damage;

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
        this.entity = entity;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }
}
