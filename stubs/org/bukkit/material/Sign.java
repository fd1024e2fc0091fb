/* Stand-in for the Bukkit server API (org.bukkit.material.Sign): a sign's facing, kept in its data
 * byte (wall signs 2 north, 3 south, 4 west, 5 east; sign posts by quarter turns from south). */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Sign extends MaterialData {

    private static final BlockFace[] WALL = {null, null, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.WEST, BlockFace.EAST};
    private static final BlockFace[] POST = {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST};

    public Sign(Material type) {
        super(type);
    }

    public Sign(Material type, byte data) {
        super(type, data);
    }

    public BlockFace getFacing() {
        if (getItemType() == Material.WALL_SIGN) {
            return getData() >= 2 && getData() <= 5 ? WALL[getData()] : BlockFace.NORTH;
        }
        return POST[(getData() & 15) / 4];
    }

    public void setFacingDirection(BlockFace face) {
        if (getItemType() == Material.WALL_SIGN) {
            setData((byte) java.util.Arrays.asList(WALL).indexOf(face));
        } else {
            setData((byte) (java.util.Arrays.asList(POST).indexOf(face) * 4));
        }
    }
}
