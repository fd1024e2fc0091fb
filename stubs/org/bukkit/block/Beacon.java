/* Stand-in for the Bukkit server API (org.bukkit.block.Beacon): a type this project tests for; the
 * stand-in world makes no such block state. */
package org.bukkit.block;

public interface Beacon {
}
