/* Stand-in for the Bukkit server API (org.bukkit.TreeSpecies): holds what is set. */
package org.bukkit;

public enum TreeSpecies {
    GENERIC
}
