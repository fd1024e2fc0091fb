package eu.evlaria.cgutils.bukkit.utils;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.io.CGReadableSerializer;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * For serializing and deserializing Inventories through their contents. Reading one back gives a
 * new inventory of the same size from the server, holding those contents.
 */
public class InventorySerialization implements CGReadableSerializer {

    @Override
    public String getReadableSerializedString(CGPlugin plugin, Object object) {
        return ItemStackSerialization.serializeToBase64(((Inventory) object).getContents());
    }

    @Override
    public Object getObjectFromString(CGPlugin plugin, String string) {
        try {
            ItemStack[] items = ItemStackSerialization.deserializeFromBase64(string);
            Inventory inventory = ((CGBukkitPlugin) plugin).getServer().createInventory(null, items.length);
            inventory.setContents(items);
            return inventory;
        } catch (IOException ex) {
            Logger.getLogger(InventorySerialization.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

}
