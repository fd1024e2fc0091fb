/* Stand-in for the Bukkit server API (org.bukkit.block.Jukebox): the members this project calls; the
 * stand-in world makes no such block state. */
package org.bukkit.block;

import org.bukkit.Material;

public interface Jukebox {

    Material getPlaying();

    void setPlaying(Material playing);
}
