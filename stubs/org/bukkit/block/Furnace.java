/* Stand-in for the Bukkit server API (org.bukkit.block.Furnace): the members this project calls; the
 * stand-in world makes no such block state. */
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Furnace {

    short getCookTime();

    void setCookTime(short cookTime);

    short getBurnTime();

    void setBurnTime(short burnTime);

    Inventory getInventory();
}
