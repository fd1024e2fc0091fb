/* Stand-in for the Bukkit server API (org.bukkit.material.Step): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class Step extends MaterialData {

    /**
     * Kept in fields, while Bukkit's Step derives material and inversion from the data byte.
     */
    private Material material = Material.STONE;
    private boolean inverted;

    public Step(Material type) {
        super(type);
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }
}
