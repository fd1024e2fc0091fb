/* Stand-in for the Bukkit server API (org.bukkit.block.CreatureSpawner): the members this project calls; the
 * stand-in world makes no such block state. */
package org.bukkit.block;

public interface CreatureSpawner {

    String getCreatureTypeName();

    void setCreatureTypeByName(String creatureTypeName);

    int getDelay();

    void setDelay(int delay);
}
