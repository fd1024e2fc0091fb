/* Stand-in for the Bukkit server API (org.bukkit.material.Cauldron): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class Cauldron extends MaterialData {

    public Cauldron() {
        super(Material.CAULDRON);
    }
}
