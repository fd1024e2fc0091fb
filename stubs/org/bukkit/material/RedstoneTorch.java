/* Stand-in for the Bukkit server API (org.bukkit.material.RedstoneTorch): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class RedstoneTorch extends Torch {

    public RedstoneTorch(Material type) {
        super(type);
    }
}
