/* Stand-in for the Bukkit server API (org.bukkit.block.Block): a view of one position of a World. */
package org.bukkit.block;

import java.util.Objects;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The stored data of this position, for block states and the console. */
    public World.BlockData data(boolean create) {
        return world.data(x, y, z, create);
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return data(false).type;
    }

    public byte getData() {
        return data(false).data;
    }

    public void setType(Material type) {
        World.BlockData d = data(true);
        d.type = type;
        d.data = 0;
        d.lines = new String[]{"", "", "", ""};
    }

    /** A snapshot of this block; signs give a Sign state. */
    public BlockState getState() {
        Material t = getType();
        return t == Material.WALL_SIGN || t == Material.SIGN_POST ? new Sign(this) : new BlockState(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block && ((Block) o).world == world && ((Block) o).x == x && ((Block) o).y == y && ((Block) o).z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }
}
