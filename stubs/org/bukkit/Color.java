/* Stand-in for the Bukkit server API (org.bukkit.Color): the firework colours this project names. */
package org.bukkit;

public final class Color {

    public static final Color RED = new Color();
    public static final Color YELLOW = new Color();

    private Color() {
    }
}
