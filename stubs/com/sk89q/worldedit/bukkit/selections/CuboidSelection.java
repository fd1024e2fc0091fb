/* Stand-in for WorldEdit 6 (com.sk89q.worldedit.bukkit.selections.CuboidSelection): a box of whole
 * blocks between two corners; width is along X, height along Y, length along Z, ends included. */
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

public class CuboidSelection implements Selection {

    private final World world;
    private final Location min, max;

    public CuboidSelection(World world, Location a, Location b) {
        this.world = world;
        min = new Location(world, Math.min(a.getBlockX(), b.getBlockX()), Math.min(a.getBlockY(), b.getBlockY()), Math.min(a.getBlockZ(), b.getBlockZ()));
        max = new Location(world, Math.max(a.getBlockX(), b.getBlockX()), Math.max(a.getBlockY(), b.getBlockY()), Math.max(a.getBlockZ(), b.getBlockZ()));
    }

    @Override
    public Location getMinimumPoint() {
        return min.clone();
    }

    @Override
    public Location getMaximumPoint() {
        return max.clone();
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public int getWidth() {
        return max.getBlockX() - min.getBlockX() + 1;
    }

    @Override
    public int getHeight() {
        return max.getBlockY() - min.getBlockY() + 1;
    }

    @Override
    public int getLength() {
        return max.getBlockZ() - min.getBlockZ() + 1;
    }

    @Override
    public boolean contains(Location l) {
        return l.getWorld() == world && l.getBlockX() >= min.getBlockX() && l.getBlockX() <= max.getBlockX()
                && l.getBlockY() >= min.getBlockY() && l.getBlockY() <= max.getBlockY()
                && l.getBlockZ() >= min.getBlockZ() && l.getBlockZ() <= max.getBlockZ();
    }
}
