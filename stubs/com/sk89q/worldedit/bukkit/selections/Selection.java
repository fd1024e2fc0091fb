/* Stand-in for WorldEdit 6 (com.sk89q.worldedit.bukkit.selections.Selection). */
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

public interface Selection {

    Location getMinimumPoint();

    Location getMaximumPoint();

    World getWorld();

    int getWidth();

    int getHeight();

    int getLength();

    boolean contains(Location l);
}
