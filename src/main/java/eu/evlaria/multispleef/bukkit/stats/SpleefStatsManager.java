package eu.evlaria.multispleef.bukkit.stats;

import eu.evlaria.multispleef.bukkit.game.Game;
import eu.evlaria.multispleef.bukkit.game.Knockout;

import java.util.List;
import java.util.Map;

import org.bukkit.OfflinePlayer;

/**
 * Storage for game and knockout history. SpleefStatsDatabaseManager backs it with MySQL.
 */
public interface SpleefStatsManager {

    /**
     * Receive data regarding the given player. Returns {@code null} if no data
     * was found.
     *
     * @param player The player to get the stats for.
     * @return A SpleefPlayerData object containing the player's spleef stats
     *         or {@code null}.
     */
    public SpleefPlayerData getPlayerData(OfflinePlayer player);

    /**
     * Maps each player to the number of knockouts they gave. Players who never knocked anyone out
     * are absent.
     */
    public Map<OfflinePlayer, Integer> getPlayerKnockoutCounts();

    /**
     * Receive data regarding the games played so far, most recent first.
     *
     * @param limit The maximum number of Games to return.
     * @param skip The number of most recently played games to skip.
     * @return A List of Games
     * @see SpleefStatsManager#getOneGame
     */
    public List<Game> getGame(int limit, int skip);

    /**
     * Returns the game with the given id.
     *
     * @param id The GameID
     * @return The game with the given id or {@code null}
     */
    public Game getOneGame(int id);

    /**
     * Get a list of Knockouts, most recent first, skipping the first
     * {@code offset} Knockouts and containing at most {@code limit} entries.
     *
     * @param limit The amount of entries to return
     * @param offset The number of Knockouts to skip
     * @return A list of Knockouts.
     */
    public List<Knockout> getKnockouts(int limit, int offset);

    /**
     * May assign the game its stored id. Players that are not set are saved as empty.
     */
    public void saveGame(Game game);

    /**
     * The winner may be absent, but the loser must be set.
     */
    public void saveKnockout(Knockout knockout);
}
