/* Stand-in for the Bukkit server API (org.bukkit.material.Wool): wool colour, kept in its data byte. */
package org.bukkit.material;

import org.bukkit.DyeColor;
import org.bukkit.Material;

public class Wool extends MaterialData {

    public Wool() {
        super(Material.WOOL);
    }

    public Wool(Material type, byte data) {
        super(type, data);
    }

    public DyeColor getColor() {
        return DyeColor.getByWoolData(getData());
    }

    public void setColor(DyeColor color) {
        setData(color.getWoolData());
    }
}
