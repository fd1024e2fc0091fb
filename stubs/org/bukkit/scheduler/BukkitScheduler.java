/* Stand-in for the Bukkit server API (org.bukkit.scheduler.BukkitScheduler): tasks run when the host
 * runs a tick; asynchronous tasks run on the same tick loop, so runs are repeatable. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    /** A scheduled runnable; period 0 runs once. */
    static final class Task {
        final Runnable run;
        final long period;
        long next;
        boolean cancelled;

        Task(Runnable run, long next, long period) {
            this.run = run;
            this.next = next;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    Task schedule(Runnable r, long delay, long period) {
        Task t = new Task(r, tick + Math.max(0, delay), period);
        tasks.add(t);
        return t;
    }

    public void runTaskLater(JavaPlugin plugin, Runnable r, long delay) {
        schedule(r, delay, 0);
    }

    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable r, long delay) {
        schedule(r, delay, 0);
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable r) {
        schedule(r, 0, 0);
    }

    /** Runs one tick: every task due by now, in the order they fall due. */
    public void tick() {
        tick++;
        List<Task> due = new ArrayList<>();
        for (Task t : tasks) {
            if (t.next <= tick) {
                due.add(t);
            }
        }
        due.sort(Comparator.comparingLong(t -> t.next));
        for (Task t : due) {
            if (t.cancelled) {
                continue;
            }
            if (t.period > 0) {
                t.next += t.period;
            } else {
                t.cancelled = true;
            }
            try {
                t.run.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
