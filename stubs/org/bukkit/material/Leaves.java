/* Stand-in for the Bukkit server API (org.bukkit.material.Leaves): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.TreeSpecies;

public class Leaves extends MaterialData {

    private TreeSpecies species = TreeSpecies.GENERIC;

    public Leaves(Material type) {
        super(type);
    }

    public TreeSpecies getSpecies() {
        return species;
    }

    public void setSpecies(TreeSpecies species) {
        this.species = species;
    }
}
