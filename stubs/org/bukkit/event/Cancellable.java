/* Stand-in for the Bukkit server API (org.bukkit.event.Cancellable). */
package org.bukkit.event;

public interface Cancellable {

    void setCancelled(boolean cancel);
}
