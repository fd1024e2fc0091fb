/*
 * Keeps spleef statistics as YAML records, with one store for finished games and one for
 * knockouts. List and total queries load a whole store and scan or slice it in memory, while
 * single-game lookups go by key. Player totals combine both stores: placings come from games, and
 * knockouts and played-game counts come from knockout records. Every read and write catches
 * CGYamlIOException, logs it at SEVERE and falls back to null, an empty result or no save.
 */
package eu.evlaria.multispleef.bukkit.stats;

import eu.evlaria.cgutils.bukkit.io.yaml.clazz.CGYamlClassIO;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.CGYamlIOException;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.game.Game;
import eu.evlaria.multispleef.bukkit.game.Knockout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.OfflinePlayer;

/**
 * Stores Stats in Yaml files
 *
 */
public class SpleefStatsYamlManager implements SpleefStatsManager {
    private final MultiSpleefPlugin plugin;
    private final CGYamlClassIO knockoutsIO;
    private final CGYamlClassIO gameIO;

    
    /**
     * Builds one class-bound YAML store per record type. A CGYamlIOException from creating either
     * store propagates out of the constructor.
     */
    public SpleefStatsYamlManager(MultiSpleefPlugin plugin) throws CGYamlIOException {
        this.plugin = plugin;
        this.knockoutsIO = CGYamlClassIO.getNewInstance(plugin, Knockout.class);
        this.gameIO = CGYamlClassIO.getNewInstance(plugin, Game.class);
    }
    
    /**
     * Tallies one player's totals in two passes. The else-if chain counts a player at most once
     * per game, even if several places hold them. Played games starts at the win count and grows
     * by one for each knockout the player lost, so 2 wins and 5 knockout losses give 7.
     */
    @Override
    public SpleefPlayerData getPlayerData(OfflinePlayer player) {
        try {
            int wins = 0;
            int secondPlaces = 0;
            int thirdPlaces = 0;
            int knockouts = 0;
            int playedGames = 0;

            for (Object o : gameIO.loadAll()) {
                Game g = (Game) o;
                if (player.equals(g.getPlace1())) {
                    wins++;
                } else if (player.equals(g.getPlace2())) {
                    secondPlaces++;
                } else if (player.equals(g.getPlace3())) {
                    thirdPlaces++;
                }
            }
            playedGames = wins;

            for (Object o : knockoutsIO.loadAll()) {
                Knockout k = (Knockout) o;
                if (player.equals(k.getWinner())) {
                    knockouts++;
                } else if (player.equals(k.getLoser())) {
                    playedGames++;
                }
            }

            // Zero played games yields null even when the player has knockouts or second or third
            // places. Null is also the result of a load error.
            if (playedGames == 0) {
                return null;
            } else {
                return new SpleefPlayerData(knockouts, playedGames, wins, secondPlaces, thirdPlaces);
            }
        } catch (CGYamlIOException ex) {
            Logger.getLogger(SpleefStatsYamlManager.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    @Override
    public Map<OfflinePlayer, Integer> getPlayerKnockoutCounts() {
        Map<OfflinePlayer, Integer> data = new HashMap<OfflinePlayer, Integer>();

        try {
            for (Object o : knockoutsIO.loadAll()) {
                Knockout k = (Knockout) o;
                // Knockouts without a winner are skipped, so no null key is counted.
                if (k.getWinner() == null) continue;
                // A winner's first knockout seeds the count at 0 so that the increment below makes
                // it 1.
                if (!data.containsKey(k.getWinner())) {
                    data.put(k.getWinner(), 0);
                }
                data.put(k.getWinner(), data.get(k.getWinner()) + 1);
            }
        } catch (CGYamlIOException ex) {
            Logger.getLogger(SpleefStatsYamlManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return data;
    }

    /**
     * Pages over all games loaded into memory. With 20 stored games, limit 15 and skip 15, i runs
     * from 15 to 19 and reads array indices 4 down to 0. A skip at or past the length gives an
     * empty list.
     */
    @Override
    public List<Game> getGame(int limit, int skip) {
        List<Game> data = new ArrayList<Game>();
        try {
            Object[] games = gameIO.loadAll();

            // Take the requested page, newest entries first
            for (int i = skip; i < limit + skip && i < games.length; i++) {
                data.add((Game) games[games.length - 1 - i]);
            }
        } catch (CGYamlIOException ex) {
            Logger.getLogger(SpleefStatsYamlManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return data;
    }

    @Override
    public Game getOneGame(int id) {
        try {
            // Null for an unknown id or on a load error. Callers treat null as not found.
            return gameIO.hasKey(id) ? (Game)gameIO.load(id) : null;
        } catch (CGYamlIOException ex) {
            Logger.getLogger(SpleefStatsYamlManager.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Pages over knockouts with the same index arithmetic as getGame.
     */
    @Override
    public List<Knockout> getKnockouts(int limit, int skip) {
        List<Knockout> data = new ArrayList<Knockout>();
        try {
            Object[] knockouts = knockoutsIO.loadAll();

            // Take the requested page, newest entries first
            for (int i = skip; i < limit + skip && i < knockouts.length; i++) {
                data.add((Knockout) knockouts[knockouts.length - 1 - i]);
            }
        } catch (CGYamlIOException ex) {
            Logger.getLogger(SpleefStatsYamlManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return data;
    }

    /**
     * Stores a copy of the game, then writes the copy's id back to the caller's object, so the
     * caller learns the stored id without its own instance being handed to the store. On a save
     * error, setId is not reached.
     */
    @Override
    public void saveGame(Game game) {
        try {
            Game copy = game.copy();
            gameIO.save(copy);
            game.setId(copy.getId());
        } catch (CGYamlIOException ex) {
            Logger.getLogger(SpleefStatsYamlManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Saves the given knockout object itself, unlike saveGame, and writes no id back.
     */
    @Override
    public void saveKnockout(Knockout k) {
        try {
            knockoutsIO.save(k);
        } catch (CGYamlIOException ex) {
            Logger.getLogger(SpleefStatsYamlManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
