/* Stand-in for the Bukkit server API (org.bukkit.material.Ladder): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class Ladder extends SimpleAttachableMaterialData {

    public Ladder(Material type) {
        super(type);
    }
}
