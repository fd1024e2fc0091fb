/* Stand-in for the Bukkit server API (org.bukkit.block.Chest): holds what is set. */
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {

    private final Inventory inventory;

    public Chest(Block block) {
        super(block);
        inventory = new Inventory(27);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getBlockInventory() {
        return inventory;
    }
}
