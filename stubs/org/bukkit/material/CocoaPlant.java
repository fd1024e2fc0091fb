/* Stand-in for the Bukkit server API (org.bukkit.material.CocoaPlant): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class CocoaPlant extends MaterialData {

    /** No size is named here. */
    public enum CocoaPlantSize {
    }

    private final CocoaPlantSize size;
    private final BlockFace facing;

    public CocoaPlant(CocoaPlantSize size, BlockFace facing) {
        super(Material.COCOA);
        this.size = size;
        this.facing = facing;
    }

    public CocoaPlantSize getSize() {
        return size;
    }

    public BlockFace getFacing() {
        return facing;
    }
}
