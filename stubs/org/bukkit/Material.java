/* Stand-in for the Bukkit server API (org.bukkit.Material): the materials this project names and
 * ordinary blocks, with their numeric ids. */
package org.bukkit;

import org.bukkit.material.MaterialData;
import org.bukkit.material.Sign;
import org.bukkit.material.Wool;

public enum Material {
    AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), BEDROCK(7), SAND(12), GRAVEL(13), LOG(17),
    GLASS(20), SANDSTONE(24), WOOL(35), GOLD_BLOCK(41), IRON_BLOCK(42), BRICK(45), OBSIDIAN(49),
    DIAMOND_BLOCK(57), SIGN_POST(63), WALL_SIGN(68), ICE(79), SNOW_BLOCK(80), CLAY(82),
    NETHERRACK(87), GLOWSTONE(89), STAINED_GLASS(95), VINE(106), FENCE_GATE(107), CAULDRON(118), ENDER_STONE(121),
    WOOD_STEP(126), COCOA(127), TRIPWIRE_HOOK(131), TRIPWIRE(132), EMERALD_BLOCK(133), QUARTZ_BLOCK(155),
    STAINED_CLAY(159), STAINED_GLASS_PANE(160), PACKED_ICE(174), CARPET(171), EGG(344), MONSTER_EGG(383);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The typed data a block of this material carries for the given data byte. */
    public MaterialData getNewData(byte raw) {
        switch (this) {
            case WOOL:
                return new Wool(this, raw);
            case WALL_SIGN:
            case SIGN_POST:
                return new Sign(this, raw);
            default:
                return new MaterialData(this, raw);
        }
    }
}
