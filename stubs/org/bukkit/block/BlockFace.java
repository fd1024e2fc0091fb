/* Stand-in for the Bukkit server API (org.bukkit.block.BlockFace). */
package org.bukkit.block;

public enum BlockFace {
    NORTH(0, 0, -1), EAST(1, 0, 0), SOUTH(0, 0, 1), WEST(-1, 0, 0), UP(0, 1, 0), DOWN(0, -1, 0),
    NORTH_EAST(1, 0, -1), NORTH_WEST(-1, 0, -1), SOUTH_EAST(1, 0, 1), SOUTH_WEST(-1, 0, 1), SELF(0, 0, 0);

    private final int modX, modY, modZ;

    BlockFace(int x, int y, int z) {
        modX = x;
        modY = y;
        modZ = z;
    }

    public int getModX() {
        return modX;
    }

    public int getModY() {
        return modY;
    }

    public int getModZ() {
        return modZ;
    }
}
