/* Stand-in for the Bukkit server API (org.bukkit.inventory.ItemStack): a material and an amount. */
package org.bukkit.inventory;

import java.io.Serializable;
import org.bukkit.Material;

public class ItemStack implements Serializable {

    private final Material type;
    private final int amount;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // Only type and amount are compared, while Bukkit's also compares durability and item
        // meta.
        return o instanceof ItemStack && ((ItemStack) o).type == type && ((ItemStack) o).amount == amount;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + amount;
    }
}
