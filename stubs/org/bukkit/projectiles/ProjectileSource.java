/* Stand-in for the Bukkit server API (org.bukkit.projectiles.ProjectileSource). */
package org.bukkit.projectiles;

public interface ProjectileSource {
}
