/* Stand-in for the Bukkit server API (org.bukkit.DyeColor): colours with their wool and dye data. */
package org.bukkit;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, SILVER, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    public byte getWoolData() {
        return (byte) ordinal();
    }

    public byte getDyeData() {
        return (byte) (15 - ordinal());
    }

    public static DyeColor getByWoolData(byte data) {
        return values()[data & 15];
    }

    public static DyeColor getByDyeData(byte data) {
        return values()[15 - (data & 15)];
    }
}
