/* Stand-in for the Bukkit server API (org.bukkit.material.Diode): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Diode extends MaterialData {

    private int delay = 1;
    private BlockFace facing;

    public Diode(Material type) {
        super(type);
    }

    public int getDelay() {
        return delay;
    }

    /**
     * No clamping here, while Bukkit's Diode limits the delay to 1 through 4 inside the data byte.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public BlockFace getFacing() {
        return facing;
    }

    public void setFacingDirection(BlockFace facing) {
        this.facing = facing;
    }
}
