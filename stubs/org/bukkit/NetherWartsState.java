/* Stand-in for the Bukkit server API (org.bukkit.NetherWartsState): holds what is set. */
package org.bukkit;

public enum NetherWartsState {
    SEEDED
}
