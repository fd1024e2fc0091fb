/* Stand-in for the Bukkit server API (org.bukkit.scheduler.BukkitRunnable): a runnable that schedules
 * and cancels itself. */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitScheduler.Task task;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        task = plugin.getServer().getScheduler().schedule(this, delay, Math.max(1, period));
    }

    public void runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
        runTaskTimer(plugin, delay, period);
    }

    /** As the API documents: IllegalStateException when the task was not scheduled yet. */
    public synchronized void cancel() {
        if (task == null) {
            throw new IllegalStateException("The task was not scheduled yet");
        }
        task.cancelled = true;
    }
}
