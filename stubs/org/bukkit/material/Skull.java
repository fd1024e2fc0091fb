/* Stand-in for the Bukkit server API (org.bukkit.material.Skull): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Skull extends MaterialData {

    private BlockFace facing;

    public Skull(Material type) {
        super(type);
    }

    public BlockFace getFacing() {
        return facing;
    }

    public void setFacingDirection(BlockFace facing) {
        this.facing = facing;
    }
}
