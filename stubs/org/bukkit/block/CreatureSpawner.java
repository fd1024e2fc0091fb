/* Stand-in for the Bukkit server API (org.bukkit.block.CreatureSpawner): holds what is set. */
package org.bukkit.block;

public class CreatureSpawner extends BlockState {

    private String creatureTypeName = "PIG";
    private int delay = 20;

    public CreatureSpawner(Block block) {
        super(block);
    }

    public String getCreatureTypeName() {
        return creatureTypeName;
    }

    public void setCreatureTypeByName(String creatureTypeName) {
        this.creatureTypeName = creatureTypeName;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
