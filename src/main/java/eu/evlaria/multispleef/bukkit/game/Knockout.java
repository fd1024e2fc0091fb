/*
 * Stores one knockout as a record of the losing player, the winning player and the id of the game
 * it happened in. The annotations map it to the "knockouts" YAML store under the "Knockouts" root.
 * The id key is marked generated and starts at -1 when an instance is built from players. The
 * empty constructor leaves every field at its default.
 */
package eu.evlaria.multispleef.bukkit.game;

import eu.evlaria.cgutils.bukkit.io.yaml.clazz.CGYamlClass;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.CGYamlKey;

import org.bukkit.OfflinePlayer;

@CGYamlClass(filename = "knockouts", root = "Knockouts", version = 1)
public class Knockout {

    @CGYamlKey(generated = true)
    private int id;
    private OfflinePlayer loser;
    private OfflinePlayer winner;
    private int gameId;

    public Knockout()
    {

    }

    public Knockout(OfflinePlayer loser, OfflinePlayer winner, int gameId)
    {
        id = -1;
        this.loser = loser;
        this.winner = winner;
        this.gameId = gameId;
    }

    public OfflinePlayer getLoser()
    {
        return loser;
    }

    public OfflinePlayer getWinner()
    {
        return winner;
    }

    public int getGameId()
    {
        return gameId;
    }
}
