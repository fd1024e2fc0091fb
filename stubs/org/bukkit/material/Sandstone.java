/* Stand-in for the Bukkit server API (org.bukkit.material.Sandstone): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.SandstoneType;

public class Sandstone extends MaterialData {

    private SandstoneType type = SandstoneType.CRACKED;

    public Sandstone(Material type) {
        super(type);
    }

    public SandstoneType getType() {
        return type;
    }

    public void setType(SandstoneType type) {
        this.type = type;
    }
}
