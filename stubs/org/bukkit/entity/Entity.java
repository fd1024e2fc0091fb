/* Stand-in for the Bukkit server API (org.bukkit.entity.Entity). */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {

    Location getLocation();

    World getWorld();
}
