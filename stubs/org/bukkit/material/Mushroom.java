/* Stand-in for the Bukkit server API (org.bukkit.material.Mushroom): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class Mushroom extends MaterialData {

    public Mushroom(Material type, byte data) {
        super(type, data);
    }
}
