/* Stand-in for the Bukkit server API (org.bukkit.material.PistonExtensionMaterial): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class PistonExtensionMaterial extends MaterialData {

    /**
     * Kept in fields, while Bukkit's piston extension stores facing and stickiness in the data
     * byte.
     */
    private BlockFace facing;
    private boolean sticky;

    public PistonExtensionMaterial(Material type) {
        super(type);
    }

    public BlockFace getFacing() {
        return facing;
    }

    public void setFacingDirection(BlockFace facing) {
        this.facing = facing;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }
}
