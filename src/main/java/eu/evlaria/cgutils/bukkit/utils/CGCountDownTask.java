package eu.evlaria.cgutils.bukkit.utils;

import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;

import org.bukkit.scheduler.BukkitRunnable;

/**
 * Will be called every second by the CGBukkit scheduler until it reaches 0 or the task will be canceled manually. Make
 * sure to call cancel() on all subclasses once they are finished to save memory. You can check if it is still running
 * with isCancelled(). startCountdown() will be used to start the timer. A CGCountDownTask will call all methods
 * asynchronously for a more flexible use of them. Please use Scheduler.runTask() for doing Bukkit stuff in these
 * methods. Similar to BukkitTask,anonymous inner classes are allowed to call methods directly.
 */
public abstract class CGCountDownTask extends BukkitRunnable {

    private final CGBukkitPlugin plugin;
    private int seconds;

    /**
     * Constructor with the referece to the main class and countdown duration in seconds.
     *
     * @param plugin A reference to the main class
     * @param seconds Countdown duration in seconds
     */
    public CGCountDownTask(CGBukkitPlugin plugin, int seconds) {
        this.plugin = plugin;
        this.seconds = seconds;
    }

    /**
     * This will start the countdown timer.
     */
    public final void startCountdown() {
        // Zero delay and a 20-tick period: the first run is immediate, then one run every 20 ticks
        // (one second at the normal 20 ticks per second). The timer is asynchronous, so every
        // callback runs off the main thread.
        runTaskTimerAsynchronously(plugin, 0, 20);
    }

    @Override
    public final void run() {
        if (getSeconds() > 0) {
            onAllSeconds(this.seconds);
            // && binds tighter than ||. Above 10, info fires only on multiples of 5; from 10 down,
            // it fires every second. Starting at 23 gives info at 20, 15, 10, 9, ... 1.
            if (getSeconds() > 10 && getSeconds() % 5 == 0 || getSeconds() <= 10) {
                onInfoSecond(this.seconds);
            }
            // The decrement comes after the callbacks, so getSeconds() inside them returns the
            // current second. A setSeconds call made in a callback is decremented here as well.
            setSeconds(this.seconds - 1);
        } else {
            // This runs one period after second 1. A start value of 0 or less comes straight here
            // on the first run, with no other callback.
            onFinish();
            this.cancel();
        }
    }

    /**
     * Will be called once for every second in the countdown timer. To reduce code, it will NOT be called for the last
     * second. Please use onFinish() to end the task.
     *
     * @param second The current second. This will also be the same as getSeconds()
     */
    public abstract void onAllSeconds(int second);

    /**
     * Will be called once for every 5 seconds and then for every second if it drops to 10 or less. Please note that it
     * will not get called for the last second. Please use onFinish() to end the task.
     *
     * @param second The current second. This will also be the same as getSeconds()
     */
    public abstract void onInfoSecond(int second);

    /**
     * Will be called once when the counter reaches 0. cancel() is called right after this method returns. The last
     * onAll/InfoSecond was sent for second = 1.
     */
    public abstract void onFinish();

    /**
     * Will return the current second.
     *
     * @return Current second
     */
    public int getSeconds() {
        return seconds;
    }

    /**
     * Will set the seconds to new value. You should always subtract the value down to 1. Not at 0!
     *
     * @param seconds Seconds to set the timer to
     */
    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

}
