/* Stand-in for the Bukkit server API (org.bukkit.SkullType): holds what is set. */
package org.bukkit;

public enum SkullType {
    SKELETON, WITHER, ZOMBIE, PLAYER, CREEPER
}
