/* Stand-in for the Bukkit server API (org.bukkit.inventory.PlayerInventory): 36 slots and 4 armour
 * slots. */
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    private ItemStack[] armor = new ItemStack[4];

    public PlayerInventory() {
        super(36);
    }

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    public void setArmorContents(ItemStack[] items) {
        armor = items == null ? new ItemStack[4] : java.util.Arrays.copyOf(items, 4);
    }
}
