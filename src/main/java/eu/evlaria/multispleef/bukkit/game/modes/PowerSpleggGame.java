/*
 * Power splegg: splegg where each egg hit can also strip nearby blocks, and players have permanent
 * jump and speed effects. A timer started in the constructor reapplies the effects to all players
 * every 100 ticks, onPlayerAddDone applies them to a newcomer right after the eggs are handed out,
 * onPlayerLeave removes them after the inventory is cleared, and onGameStop cancels the timer
 * before the splegg stop logic unregisters the listener. Stripped blocks on the lowest layer are
 * credited in blockDestroyers so knock-outs still count for them.
 */
package eu.evlaria.multispleef.bukkit.game.modes;

import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.arena.Arena;
import eu.evlaria.multispleef.bukkit.stats.SpleefAchievement;

import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * <p>Power splegg.</p>
 * <p>
 * arena gets randomly stripped back after hitting it with egg. Extends {@link SpleggGame}
 * </p>
 */
public class PowerSpleggGame extends SpleggGame {

    private final BukkitRunnable potionTask = new BukkitRunnable() {

        @Override
        public void run() {
            for (Player p : players) {
                p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, Integer.MAX_VALUE, 1), running);
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 0), running);
            }
        }
    };

    public PowerSpleggGame(Arena arena, MultiSpleefPlugin plugin) {
        super(arena, plugin);
        // Scheduled at construction, not in onGameStart, so effects are also reapplied before the
        // game runs.
        potionTask.runTaskTimer(plugin, 0L, 100L);
    }

    @Override
    public boolean onSpleggBlockDestroy(Player p, Block b) {
        b.setType(Material.AIR);
        if (b.getY() == Collections.min(arena.getContent().keySet())) {
            blockDestroyers.put(b.getLocation().getBlockX() + " " + b.getLocation().getBlockZ(), p);
        }

        // Each of the 8 neighbours of the hit block in the same layer is removed with a 30% chance
        // when it lies in the layer's mask, giving about 1 + 8 × 0.3 = 3.4 blocks per hit on
        // average.
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                Location l = new Location(b.getWorld(), b.getX() + i, b.getY(), b.getZ() + j);
                if ((i != 0 || j != 0) // isn't the one destroyed
                    && arena.getContent().get(b.getY()).getMask().contains(l) // is in arena bounds
                    && Math.random() > 0.7) { //30% chance

                    l.getBlock().setType(Material.AIR);
                    if (b.getY() == Collections.min(arena.getContent().keySet())) {
                        blockDestroyers.put(l.getBlockX() + " " + l.getBlockZ(), p);
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected SpleefAchievement getWinAchievement() {
        return SpleefAchievement.WIN_POWERSPLEGG;
    }

    @Override
    protected SpleefAchievement getWinMasterAchievement() {
        return SpleefAchievement.WIN_POWERSPLEGG_MASTER;
    }

    @Override
    public void onPlayerAddDone(Player p) {
        super.onPlayerAddDone(p);

        p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, Integer.MAX_VALUE, 1), running);
        p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 0), running);
    }

    @Override
    public void onGameStop(boolean suppressAsync) {
        // Cancelled before the listener is unregistered and the anti-camp task stopped in the
        // superclasses.
        potionTask.cancel();
        super.onGameStop(suppressAsync);
    }

    @Override
    public void onPlayerLeave(Player p, boolean suppressAsync) {
        super.onPlayerLeave(p, suppressAsync);
        
        p.removePotionEffect(PotionEffectType.JUMP);
        p.removePotionEffect(PotionEffectType.SPEED);
    }

    @Override
    public String getMode() {
        return "powersplegg";
    }
}
