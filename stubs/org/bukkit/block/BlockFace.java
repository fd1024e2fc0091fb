/* Stand-in for the Bukkit server API (org.bukkit.block.BlockFace). */
package org.bukkit.block;

public enum BlockFace {
    NORTH, EAST, SOUTH, WEST, UP
}
