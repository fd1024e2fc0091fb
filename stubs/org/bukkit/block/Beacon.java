/* Stand-in for the Bukkit server API (org.bukkit.block.Beacon): holds what is set. */
package org.bukkit.block;

public class Beacon extends BlockState {

    public Beacon(Block block) {
        super(block);
    }
}
