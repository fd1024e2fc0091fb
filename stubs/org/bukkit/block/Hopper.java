/* Stand-in for the Bukkit server API (org.bukkit.block.Hopper): holds what is set. */
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Hopper extends BlockState {

    private final Inventory inventory;

    public Hopper(Block block) {
        super(block);
        inventory = new Inventory(5);
    }

    public Inventory getInventory() {
        return inventory;
    }
}
