/* Stand-in for the Bukkit server API (org.bukkit.material.Command): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class Command extends MaterialData {

    public Command(Material type) {
        super(type);
    }
}
