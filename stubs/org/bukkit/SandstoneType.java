/* Stand-in for the Bukkit server API (org.bukkit.SandstoneType): holds what is set. */
package org.bukkit;

public enum SandstoneType {
    CRACKED
}
