/* Stand-in for the Bukkit server API (org.bukkit.entity.Firework). */
package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

public interface Firework extends Entity {

    FireworkMeta getFireworkMeta();

    void setFireworkMeta(FireworkMeta meta);
}
