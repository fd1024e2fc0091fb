/* Stand-in for the Bukkit server API (org.bukkit.entity.Projectile). */
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public interface Projectile extends Entity {

    ProjectileSource getShooter();

    Vector getVelocity();
}
