/* Stand-in for the Bukkit server API (org.bukkit.material.WoodenStep): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.TreeSpecies;

public class WoodenStep extends MaterialData {

    /**
     * Kept in fields, while Bukkit's WoodenStep derives species and inversion from the data byte.
     */
    private TreeSpecies species = TreeSpecies.GENERIC;
    private boolean inverted;

    public WoodenStep() {
        super(Material.WOOD_STEP);
    }

    public TreeSpecies getSpecies() {
        return species;
    }

    public void setSpecies(TreeSpecies species) {
        this.species = species;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }
}
