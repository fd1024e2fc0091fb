/* Stand-in for the Bukkit server API (org.bukkit.event.HandlerList). */
package org.bukkit.event;

import org.bukkit.Bukkit;

public final class HandlerList {

    public static void unregisterAll(Listener listener) {
        Bukkit.getServer().getPluginManager().unregisterAll(listener);
    }
}
