/* Stand-in for the Bukkit server API (org.bukkit.material.LongGrass): holds what is set. */
package org.bukkit.material;

import org.bukkit.GrassSpecies;
import org.bukkit.Material;

public class LongGrass extends MaterialData {

    private GrassSpecies species = GrassSpecies.NORMAL;

    public LongGrass(Material type) {
        super(type);
    }

    public GrassSpecies getSpecies() {
        return species;
    }

    public void setSpecies(GrassSpecies species) {
        this.species = species;
    }
}
