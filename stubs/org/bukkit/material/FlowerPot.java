/* Stand-in for the Bukkit server API (org.bukkit.material.FlowerPot): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class FlowerPot extends MaterialData {

    private MaterialData contents;

    public FlowerPot(Material type) {
        super(type);
    }

    public MaterialData getContents() {
        return contents;
    }

    public void setContents(MaterialData contents) {
        this.contents = contents;
    }
}
