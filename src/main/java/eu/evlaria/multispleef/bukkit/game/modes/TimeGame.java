/*
 * Time spleef mode whose game hooks all throw UnsupportedOperationException; only the constructor,
 * which passes straight to RunningGame, and getMode return normally. Any start, stop, join, leave,
 * fallout or block-break call on this game ends in that exception without changing game state.
 */
package eu.evlaria.multispleef.bukkit.game.modes;

import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.arena.Arena;
import eu.evlaria.multispleef.bukkit.game.RunningGame;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * <h1>Time spleef game</h1>
 * <p>This class represents solo, FFA, time spleef. It is not implemented.
 *
 * @see RunningGame
 */
public class TimeGame extends RunningGame {

    /**
     * Adds no state of its own, so the RunningGame setup is all a new instance has.
     */
    public TimeGame(Arena arena, MultiSpleefPlugin plugin) {
        super(arena, plugin);
    }

    @Override
    public boolean onSpleefBlockDestroy(Player p, Block b) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onPlayerFallout(Player p) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onPlayerLeave(Player p, boolean suppressAsync) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onPlayerAdd(Player p) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onPlayerAddDone(Player p) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onGameStart() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onGameStop(boolean suppressAsync) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onPlayerLeft(Player p, boolean suppressAsync) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getMode() {
        // The only hook here that returns a value, so the mode can be named even though play calls
        // throw.
        return "timespleef";
    }
}
