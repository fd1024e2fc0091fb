/* Stand-in for the Bukkit server API (org.bukkit.material.RedstoneWire): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class RedstoneWire extends MaterialData {

    public RedstoneWire(Material type) {
        super(type);
    }
}
