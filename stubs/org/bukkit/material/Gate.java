/* Stand-in for the Bukkit server API (org.bukkit.material.Gate): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Gate extends MaterialData {

    /**
     * Kept in fields, while Bukkit's Gate reads and writes these in the data byte.
     */
    private BlockFace facing;
    private boolean open;

    public Gate() {
        super(Material.FENCE_GATE);
    }

    public BlockFace getFacing() {
        return facing;
    }

    public void setFacingDirection(BlockFace facing) {
        this.facing = facing;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
