/*
 * Splegg: classic rules, but blocks are broken by thrown eggs handled through a SpleggListener
 * registered in the constructor and unregistered in onGameStop. Hand breaks are refused by
 * returning false from onSpleefBlockDestroy, while egg hits go to onSpleggBlockDestroy, which
 * records lowest-layer breaks for knock-out credit. The anti-camp logic is switched off, each
 * player gets nine stacks of 16 eggs, and the inventory is cleared on leave.
 */
package eu.evlaria.multispleef.bukkit.game.modes;

import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.arena.Arena;
import eu.evlaria.multispleef.bukkit.stats.SpleefAchievement;

import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class SpleggGame extends ClassicGame {

    private final SpleggListener listener;

    public SpleggGame(Arena arena, MultiSpleefPlugin plugin) {
        super(arena, plugin);
        antiCampTask.disableAnticampLogic();
        // register listeners
        listener = new SpleggListener(this);
        plugin.getServer().getPluginManager().registerEvents(listener, plugin);
    }

    @Override
    public void onGameStop(boolean suppressAsync) {
        HandlerList.unregisterAll(listener);

        super.onGameStop(suppressAsync);
    }

    @Override
    public boolean onSpleefBlockDestroy(Player p, Block b) {
        return false;
    }

    /**
     * Mirrors the classic hand-break hook for egg hits, so fallout detection works unchanged.
     */
    public boolean onSpleggBlockDestroy(Player p, Block b) {
        b.setType(Material.AIR);
        if (b.getY() == Collections.min(arena.getContent().keySet())) {
            blockDestroyers.put(b.getLocation().getBlockX() + " " + b.getLocation().getBlockZ(), p);
        }
        return true;
    }

    @Override
    public void onPlayerLeave(Player p, boolean suppressAsync) {
        p.getInventory().clear();
        super.onPlayerLeave(p, suppressAsync);
    }

    @Override
    public void onPlayerAddDone(Player p) {
        // Fills hotbar slots 0 to 8 with 144 eggs in total; updateInventory pushes the change to
        // the client.
        for (int i = 0; i <= 8; i++) {
            p.getInventory().setItem(i, new ItemStack(Material.EGG, 16));
        }
        p.updateInventory();
        super.onPlayerAddDone(p);
    }

    @Override
    protected SpleefAchievement getWinAchievement() {
        return SpleefAchievement.WIN_SPLEGG;
    }

    @Override
    protected SpleefAchievement getWinMasterAchievement() {
        return SpleefAchievement.WIN_SPLEGG_MASTER;
    }

    @Override
    public String getMode() {
        return "splegg";
    }
}
