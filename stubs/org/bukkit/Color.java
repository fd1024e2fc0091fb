/* Stand-in for the Bukkit server API (org.bukkit.Color): the firework colours this project names. */
package org.bukkit;

public final class Color {

    public static final Color RED = new Color(0xFF0000);
    public static final Color YELLOW = new Color(0xFFFF00);

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }
}
