/* Stand-in for the Bukkit server API (org.bukkit.SkullType): holds what is set. */
package org.bukkit;

/** No skull type is named here. */
public enum SkullType {
}
