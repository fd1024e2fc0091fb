/*
 * Lists every SQL statement the spleef stats store runs, pairing each raw string with the
 * CGQueryType that tells the database layer how to execute it. Each string has a %s in front of
 * its table name, matching the prefixed games and knockouts tables that SpleefStatsDatabaseManager
 * creates.
 */
package eu.evlaria.multispleef.bukkit.stats;

import eu.evlaria.cgutils.io.database.CGQuery;

public enum SpleefDatabaseQuery implements CGQuery {
    /**
     * Typed MANIPULATION_WITH_RESULT, unlike INSERT_KNOCKOUT, because saveGame reads the generated
     * id back from this insert; its eight placeholders bind in the order of the column list.
     */
    INSERT_GAME("INSERT INTO %sgames"
            + " (arenaId, starter, players, place1, place2, place3, stopreason, mode) VALUES"
            + " (?,?,?,?,?,?,?,?);", CGQueryType.MANIPULATION_WITH_RESULT),
    INSERT_KNOCKOUT("INSERT INTO %sknockouts"
            + " (winner, loser, gameId) VALUES"
            + " (?,?,?);", CGQueryType.MANIPULATION),
    SELECT_ALL_PLAYERS_KNOCKOUT_COUNT("SELECT COUNT(`winner`) AS `count`, `winner` as `player` FROM `%sknockouts` GROUP BY `player` ORDER BY `count`", CGQueryType.QUERY),
    SELECT_GAME("SELECT * FROM `%sgames` WHERE id = ?;", CGQueryType.QUERY),
    /**
     * In MySQL's LIMIT ?, ? the first value is the offset and the second the row count, so callers
     * bind skip before limit.
     */
    SELECT_GAME_HISTORY("SELECT * FROM `%sgames` ORDER BY  `id` DESC LIMIT ? , ?;", CGQueryType.QUERY),
    SELECT_KNOCKOUT_HISTORY("SELECT * FROM `%sknockouts` ORDER BY  `id` DESC LIMIT ? , ?;", CGQueryType.QUERY),
    /**
     * The count is aliased anzahl, the column name getPlayerData reads.
     */
    SELECT_PLAYER_PLACE1_COUNT("SELECT COUNT(*) AS anzahl FROM %sgames WHERE place1 = ?", CGQueryType.QUERY),
    SELECT_PLAYER_PLACE2_COUNT("SELECT COUNT(*) AS anzahl FROM %sgames WHERE place2 = ?", CGQueryType.QUERY),
    SELECT_PLAYER_PLACE3_COUNT("SELECT COUNT(*) AS anzahl FROM %sgames WHERE place3 = ?", CGQueryType.QUERY),
    SELECT_PLAYER_GIVEN_KNOCKOUTS_COUNT("SELECT COUNT(*) AS anzahl FROM %sknockouts WHERE winner = ?", CGQueryType.QUERY),
    SELECT_PLAYER_GOT_KNOCKOUTS_COUNT("SELECT COUNT(*) AS anzahl FROM %sknockouts WHERE loser = ?", CGQueryType.QUERY);

    private final String raw;
    private final CGQueryType type;

    private SpleefDatabaseQuery(String raw, CGQueryType type) {
        this.raw = raw;
        this.type = type;
    }

    @Override
    public String getRawQuery() {
        return this.raw;
    }

    @Override
    public CGQueryType getType() {
        return this.type;
    }
}
