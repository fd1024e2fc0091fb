/* Stand-in for the Bukkit server API (org.bukkit.inventory.meta.FireworkMeta): takes what is set; it
 * keeps nothing, as nothing reads it. */
package org.bukkit.inventory.meta;

import org.bukkit.FireworkEffect;

public class FireworkMeta {

    public void addEffect(FireworkEffect effect) {
    }

    public void setPower(int power) {
    }
}
