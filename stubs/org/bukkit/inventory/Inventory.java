/* Stand-in for the Bukkit server API (org.bukkit.inventory.Inventory): a fixed number of slots. */
package org.bukkit.inventory;

public class Inventory {

    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public void setContents(ItemStack[] items) {
        for (int i = 0; i < slots.length; i++) {
            // Extra items are dropped and missing ones become null, while Bukkit throws when given
            // more items than slots.
            slots[i] = items != null && i < items.length ? items[i] : null;
        }
    }

    public ItemStack getItem(int i) {
        return slots[i];
    }

    public void setItem(int i, ItemStack item) {
        slots[i] = item;
    }

    public void clear() {
        java.util.Arrays.fill(slots, null);
    }
}
