/* Stand-in for the Bukkit server API (org.bukkit.material.Tripwire): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class Tripwire extends MaterialData {

    public Tripwire() {
        super(Material.TRIPWIRE);
    }
}
