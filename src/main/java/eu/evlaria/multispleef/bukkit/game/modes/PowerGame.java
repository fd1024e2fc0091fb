/*
 * Power spleef: classic spleef where every player has permanent jump and speed effects and each
 * hand break can take out nearby blocks too. A timer started in the constructor reapplies the
 * effects to all players every 100 ticks, onPlayerAddDone applies them at once to a newcomer,
 * onPlayerLeave strips them, and onGameStop cancels the timer before the classic stop logic runs.
 * Extra blocks broken on the lowest layer are credited in blockDestroyers just like the main
 * block, so knock-outs still count for them.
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
 * <h1>Power spleef game</h1>
 * <p>This is power spleef class that extends regular classic game.
 *
 * @see ClassicGame
 */
public class PowerGame extends ClassicGame {

    private final BukkitRunnable potionTask = new BukkitRunnable() {

        @Override
        public void run() {
            for (Player p : players) {
                // Amplifier 1 is jump level II and amplifier 0 is speed level I, each lasting
                // Integer.MAX_VALUE ticks; the second argument forces an existing effect to be
                // replaced only while the game is running.
                p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, Integer.MAX_VALUE, 1), running);
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 0), running);
            }
        }
    };

    public PowerGame(Arena arena, MultiSpleefPlugin plugin) {
        super(arena, plugin);
        // Scheduled at construction rather than in onGameStart, so effects are reapplied before
        // the game starts as well.
        potionTask.runTaskTimer(plugin, 0L, 100L);
    }

    @Override
    public boolean onSpleefBlockDestroy(Player p, Block b) {
        b.setType(Material.AIR);
        if (b.getY() == Collections.min(arena.getContent().keySet())) {
            blockDestroyers.put(b.getLocation().getBlockX() + " " + b.getLocation().getBlockZ(), p);
        }

        // Each of the 8 neighbours in the same layer is broken independently with a 30% chance if
        // it lies in that layer's mask, so one break removes on average 1 + 8 × 0.3 = 3.4 blocks.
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
        return SpleefAchievement.WIN_POWERSPLEEF;
    }

    @Override
    protected SpleefAchievement getWinMasterAchievement() {
        return SpleefAchievement.WIN_POWERSPLEEF_MASTER;
    }

    @Override
    public void onPlayerAddDone(Player p) {
        super.onPlayerAddDone(p);

        p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, Integer.MAX_VALUE, 1), running);
        p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 0), running);
    }

    @Override
    public void onGameStop(boolean suppressAsync) {
        // Cancelled first so the reapply loop stops before the classic stop logic runs.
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
        return "powerspleef";
    }
    
}
