/* Stand-in for the Bukkit server API (org.bukkit.CoalType): holds what is set. */
package org.bukkit;

public enum CoalType {
    COAL
}
