/* Stand-in for the Bukkit server API (org.bukkit.block.Skull): the members this project calls; the
 * stand-in world makes no such block state. */
package org.bukkit.block;

import org.bukkit.SkullType;

public interface Skull {

    SkullType getSkullType();

    void setSkullType(SkullType skullType);

    BlockFace getRotation();

    void setRotation(BlockFace rotation);

    String getOwner();

    void setOwner(String owner);

    boolean hasOwner();
}
