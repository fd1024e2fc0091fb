/* Stand-in for the Bukkit server API (org.bukkit.CropState): holds what is set. */
package org.bukkit;

public enum CropState {
    SEEDED
}
