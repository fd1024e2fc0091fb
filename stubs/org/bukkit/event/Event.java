/* Stand-in for the Bukkit server API (org.bukkit.event.Event); it keeps the cancel flag that the
 * Cancellable events share. */
package org.bukkit.event;

public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
