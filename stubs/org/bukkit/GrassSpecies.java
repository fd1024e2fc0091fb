/* Stand-in for the Bukkit server API (org.bukkit.GrassSpecies): holds what is set. */
package org.bukkit;

public enum GrassSpecies {
    NORMAL
}
