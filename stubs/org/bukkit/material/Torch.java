/* Stand-in for the Bukkit server API (org.bukkit.material.Torch): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class Torch extends SimpleAttachableMaterialData {

    public Torch(Material type) {
        super(type);
    }
}
