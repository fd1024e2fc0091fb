/* Stand-in for the Bukkit server API (org.bukkit.material.Button): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class Button extends SimpleAttachableMaterialData {

    public Button(Material type) {
        super(type);
    }
}
