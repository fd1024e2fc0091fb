/* Stand-in for the Bukkit server API (org.bukkit.material.NetherWarts): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.NetherWartsState;

public class NetherWarts extends MaterialData {

    private NetherWartsState state = NetherWartsState.SEEDED;

    public NetherWarts(Material type) {
        super(type);
    }

    public NetherWartsState getState() {
        return state;
    }

    public void setState(NetherWartsState state) {
        this.state = state;
    }
}
