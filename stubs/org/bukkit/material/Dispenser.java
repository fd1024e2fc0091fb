/* Stand-in for the Bukkit server API (org.bukkit.material.Dispenser): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Dispenser extends MaterialData {

    private BlockFace facing;

    public Dispenser(Material type) {
        super(type);
    }

    public BlockFace getFacing() {
        return facing;
    }

    public void setFacingDirection(BlockFace facing) {
        this.facing = facing;
    }
}
