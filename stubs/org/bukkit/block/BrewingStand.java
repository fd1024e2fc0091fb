/* Stand-in for the Bukkit server API (org.bukkit.block.BrewingStand): holds what is set. */
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class BrewingStand extends BlockState {

    private final Inventory inventory;
    private int brewingTime;

    public BrewingStand(Block block) {
        super(block);
        inventory = new Inventory(4);
    }

    public int getBrewingTime() {
        return brewingTime;
    }

    public void setBrewingTime(int brewingTime) {
        this.brewingTime = brewingTime;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
