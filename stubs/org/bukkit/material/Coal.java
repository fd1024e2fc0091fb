/* Stand-in for the Bukkit server API (org.bukkit.material.Coal): holds what is set. */
package org.bukkit.material;

import org.bukkit.CoalType;
import org.bukkit.Material;

public class Coal extends MaterialData {

    private CoalType type = CoalType.COAL;

    public Coal(Material type) {
        super(type);
    }

    public CoalType getType() {
        return type;
    }

    public void setType(CoalType type) {
        this.type = type;
    }
}
