/* Stand-in for the Bukkit server API (org.bukkit.block.BlockState): a snapshot of a block's type and
 * data that changes the world only on update. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.material.MaterialData;

public class BlockState {

    private final Block block;
    private Material type;
    private MaterialData data;

    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
        this.data = type.getNewData(block.getData());
    }

    public Block getBlock() {
        return block;
    }

    public Location getLocation() {
        return block.getLocation();
    }

    public int getX() {
        return block.getX();
    }

    public int getZ() {
        return block.getZ();
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        if (type != this.type) {
            this.type = type;
            this.data = type.getNewData((byte) 0);
        }
    }

    public MaterialData getData() {
        return data;
    }

    public void setData(MaterialData data) {
        this.data = data;
    }

    public byte getRawData() {
        return data.getData();
    }

    public void setRawData(byte raw) {
        this.data = type.getNewData(raw);
    }

    /** Writes type and data to the block; without force only while the block still has this type. */
    public boolean update(boolean force) {
        if (!force && block.getType() != type) {
            return false;
        }
        World.BlockData d = block.data(true);
        d.type = type;
        d.data = data.getData();
        return true;
    }
}
