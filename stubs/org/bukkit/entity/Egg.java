/* Stand-in for the Bukkit server API (org.bukkit.entity.Egg). */
package org.bukkit.entity;

public interface Egg extends Projectile {
}
