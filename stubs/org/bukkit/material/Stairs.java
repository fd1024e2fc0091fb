/* Stand-in for the Bukkit server API (org.bukkit.material.Stairs): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Stairs extends MaterialData {

    /**
     * Kept in fields, while Bukkit's Stairs stores facing and inversion in the data byte.
     */
    private BlockFace facing;
    private boolean inverted;

    public Stairs(Material type) {
        super(type);
    }

    public BlockFace getFacing() {
        return facing;
    }

    public void setFacingDirection(BlockFace facing) {
        this.facing = facing;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }
}
