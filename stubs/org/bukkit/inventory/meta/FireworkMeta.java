/* Stand-in for the Bukkit server API (org.bukkit.inventory.meta.FireworkMeta): holds what is set. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.FireworkEffect;

public class FireworkMeta {

    private final List<FireworkEffect> effects = new ArrayList<>();
    private int power;

    public void addEffect(FireworkEffect effect) {
        effects.add(effect);
    }

    public void setPower(int power) {
        this.power = power;
    }
}
