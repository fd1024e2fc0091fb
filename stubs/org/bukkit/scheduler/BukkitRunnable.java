/* Stand-in for the Bukkit server API (org.bukkit.scheduler.BukkitRunnable): a runnable that schedules
 * and cancels itself. */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitScheduler.Task task;
    private boolean cancelled;

    private void start(JavaPlugin plugin, long delay, long period) {
        if (task != null) {
            throw new IllegalStateException("Already scheduled");
        }
        task = plugin.getServer().getScheduler().schedule(this, delay, period);
        task.cancelled = cancelled;
    }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        start(plugin, delay, Math.max(1, period));
    }

    public void runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
        start(plugin, delay, Math.max(1, period));
    }

    public void runTaskLater(JavaPlugin plugin, long delay) {
        start(plugin, delay, 0);
    }

    public synchronized void cancel() {
        cancelled = true;
        if (task != null) {
            task.cancelled = true;
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
