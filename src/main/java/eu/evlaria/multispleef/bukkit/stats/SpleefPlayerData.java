/*
 * Holds one player's spleef totals as an immutable value built by
 * SpleefStatsDatabaseManager.getPlayerData, where playedGames is derived as times knocked out plus
 * wins rather than read from a column.
 */
package eu.evlaria.multispleef.bukkit.stats;

public class SpleefPlayerData {
    private final int knockouts;
    private final int playedGames;
    /**
     * Count of games where the player took place1.
     */
    private final int wins;
    private final int secondPlaces;
    private final int thirdPlaces;

    public SpleefPlayerData(int knockouts, int playedGames, int wins, int secondPlaces, int thirdPlaces) {
        this.knockouts = knockouts;
        this.playedGames = playedGames;
        this.wins = wins;
        this.secondPlaces = secondPlaces;
        this.thirdPlaces = thirdPlaces;
    }

    public int getKnockouts() {
        return knockouts;
    }

    public int getPlayedGames() {
        return playedGames;
    }

    public int getSecondPlaces() {
        return secondPlaces;
    }

    public int getThirdPlaces() {
        return thirdPlaces;
    }

    public int getWins() {
        return wins;
    }
}
