/* Stand-in for the Bukkit server API (org.bukkit.event.entity.ProjectileHitEvent). */
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;

/**
 * Extends Event directly, while Bukkit's extends EntityEvent.
 */
public class ProjectileHitEvent extends Event {

    private final Projectile projectile;

    public ProjectileHitEvent(Projectile projectile) {
        this.projectile = projectile;
    }

    public Projectile getEntity() {
        return projectile;
    }
}
