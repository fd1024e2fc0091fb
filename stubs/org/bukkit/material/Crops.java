/* Stand-in for the Bukkit server API (org.bukkit.material.Crops): holds what is set. */
package org.bukkit.material;

import org.bukkit.CropState;
import org.bukkit.Material;

public class Crops extends MaterialData {

    private CropState state = CropState.SEEDED;

    public Crops(Material type) {
        super(type);
    }

    public CropState getState() {
        return state;
    }

    public void setState(CropState state) {
        this.state = state;
    }
}
