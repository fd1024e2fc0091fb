/* Stand-in for the Bukkit server API (org.bukkit.material.TripwireHook): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class TripwireHook extends SimpleAttachableMaterialData {

    public TripwireHook(BlockFace facing) {
        super(Material.TRIPWIRE_HOOK);
        setFacingDirection(facing);
    }
}
