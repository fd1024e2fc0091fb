/* Stand-in for the Bukkit server API (org.bukkit.material.SmoothBrick): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class SmoothBrick extends MaterialData {

    private Material material = Material.STONE;

    public SmoothBrick(Material type) {
        super(type);
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }
}
