/* Stand-in for the Bukkit server API (org.bukkit.material.Vine): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class Vine extends MaterialData {

    public Vine() {
        super(Material.VINE);
    }
}
