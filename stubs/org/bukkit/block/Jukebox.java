/* Stand-in for the Bukkit server API (org.bukkit.block.Jukebox): holds what is set. */
package org.bukkit.block;

import org.bukkit.Material;

public class Jukebox extends BlockState {

    private Material playing = Material.AIR;

    public Jukebox(Block block) {
        super(block);
    }

    public Material getPlaying() {
        return playing;
    }

    public void setPlaying(Material playing) {
        this.playing = playing;
    }
}
