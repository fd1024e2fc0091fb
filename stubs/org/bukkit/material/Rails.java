/* Stand-in for the Bukkit server API (org.bukkit.material.Rails): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Rails extends MaterialData {

    /**
     * Kept in fields, while Bukkit's Rails derives direction and slope from the data byte.
     */
    private BlockFace direction;
    private boolean onSlope;

    public Rails(Material type) {
        super(type);
    }

    public BlockFace getDirection() {
        return direction;
    }

    public boolean isOnSlope() {
        return onSlope;
    }

    public void setDirection(BlockFace direction, boolean onSlope) {
        this.direction = direction;
        this.onSlope = onSlope;
    }
}
