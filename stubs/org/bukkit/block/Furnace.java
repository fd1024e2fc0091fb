/* Stand-in for the Bukkit server API (org.bukkit.block.Furnace): holds what is set. */
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Furnace extends BlockState {

    private final Inventory inventory;
    private short cookTime;
    private short burnTime;

    public Furnace(Block block) {
        super(block);
        inventory = new Inventory(3);
    }

    public short getCookTime() {
        return cookTime;
    }

    public void setCookTime(short cookTime) {
        this.cookTime = cookTime;
    }

    public short getBurnTime() {
        return burnTime;
    }

    public void setBurnTime(short burnTime) {
        this.burnTime = burnTime;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
