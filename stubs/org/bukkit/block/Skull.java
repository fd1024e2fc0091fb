/* Stand-in for the Bukkit server API (org.bukkit.block.Skull): holds what is set. */
package org.bukkit.block;

import org.bukkit.SkullType;

public class Skull extends BlockState {

    private SkullType skullType = SkullType.SKELETON;
    private BlockFace rotation = BlockFace.NORTH;
    private String owner;

    public Skull(Block block) {
        super(block);
    }

    public SkullType getSkullType() {
        return skullType;
    }

    public void setSkullType(SkullType skullType) {
        this.skullType = skullType;
    }

    public BlockFace getRotation() {
        return rotation;
    }

    public void setRotation(BlockFace rotation) {
        this.rotation = rotation;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean hasOwner() {
        return owner != null;
    }
}
