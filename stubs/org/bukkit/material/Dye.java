/* Stand-in for the Bukkit server API (org.bukkit.material.Dye): holds what is set. */
package org.bukkit.material;

import org.bukkit.DyeColor;
import org.bukkit.Material;

public class Dye extends MaterialData {

    public Dye(Material type) {
        super(type);
    }

    public DyeColor getColor() {
        return DyeColor.getByDyeData(getData());
    }

    public void setColor(DyeColor color) {
        setData(color.getDyeData());
    }
}
