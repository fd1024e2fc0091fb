/* Stand-in for the Bukkit server API (org.bukkit.material.Lever): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Lever extends MaterialData {

    /**
     * Kept in fields, while Bukkit's Lever derives facing and power from the data byte.
     */
    private BlockFace facing;
    private boolean powered;

    public Lever(Material type) {
        super(type);
    }

    public BlockFace getFacing() {
        return facing;
    }

    public void setFacingDirection(BlockFace facing) {
        this.facing = facing;
    }

    public boolean isPowered() {
        return powered;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
    }
}
