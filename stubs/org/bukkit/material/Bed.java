/* Stand-in for the Bukkit server API (org.bukkit.material.Bed): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Bed extends MaterialData {

    /**
     * Kept in fields, with the data byte left unchanged, while Bukkit's Bed packs facing and head
     * into that byte.
     */
    private BlockFace facing;
    private boolean headOfBed;

    public Bed(Material type) {
        super(type);
    }

    public BlockFace getFacing() {
        return facing;
    }

    public void setFacingDirection(BlockFace facing) {
        this.facing = facing;
    }

    public boolean isHeadOfBed() {
        return headOfBed;
    }

    public void setHeadOfBed(boolean headOfBed) {
        this.headOfBed = headOfBed;
    }
}
