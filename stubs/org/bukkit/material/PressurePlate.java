/* Stand-in for the Bukkit server API (org.bukkit.material.PressurePlate): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class PressurePlate extends MaterialData {

    public PressurePlate(Material type) {
        super(type);
    }
}
