/* Stand-in for the Bukkit server API (org.bukkit.permissions.Permissible). */
package org.bukkit.permissions;

public interface Permissible {

    boolean hasPermission(String node);
}
