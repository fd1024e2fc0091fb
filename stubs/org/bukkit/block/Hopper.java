/* Stand-in for the Bukkit server API (org.bukkit.block.Hopper): the members this project calls; the
 * stand-in world makes no such block state. */
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Hopper {

    Inventory getInventory();
}
