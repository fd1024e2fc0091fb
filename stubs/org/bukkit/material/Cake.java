/* Stand-in for the Bukkit server API (org.bukkit.material.Cake): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;

public class Cake extends MaterialData {

    private int slicesEaten;

    public Cake(Material type) {
        super(type);
    }

    public int getSlicesEaten() {
        return slicesEaten;
    }

    public void setSlicesEaten(int slicesEaten) {
        this.slicesEaten = slicesEaten;
    }
}
