/* Stand-in for the Bukkit server API (org.bukkit.material.TrapDoor): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class TrapDoor extends MaterialData {

    /**
     * Kept in fields, with the data byte left unchanged, while Bukkit's TrapDoor packs all three
     * into it.
     */
    private BlockFace facing;
    private boolean inverted;
    private boolean open;

    public TrapDoor(Material type) {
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

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
