/* Stand-in for the Bukkit server API (org.bukkit.block.Dispenser): holds what is set. */
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Dispenser extends BlockState {

    private final Inventory inventory;

    public Dispenser(Block block) {
        super(block);
        inventory = new Inventory(9);
    }

    public Inventory getInventory() {
        return inventory;
    }
}
