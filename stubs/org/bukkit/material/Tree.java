/* Stand-in for the Bukkit server API (org.bukkit.material.Tree): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.TreeSpecies;
import org.bukkit.block.BlockFace;

public class Tree extends MaterialData {

    /**
     * Kept in fields, with the data byte left unchanged, while Bukkit's Tree derives species and
     * direction from it.
     */
    private TreeSpecies species = TreeSpecies.GENERIC;
    private BlockFace direction = BlockFace.UP;

    public Tree(Material type) {
        super(type);
    }

    public TreeSpecies getSpecies() {
        return species;
    }

    public void setSpecies(TreeSpecies species) {
        this.species = species;
    }

    public BlockFace getDirection() {
        return direction;
    }

    public void setDirection(BlockFace direction) {
        this.direction = direction;
    }
}
