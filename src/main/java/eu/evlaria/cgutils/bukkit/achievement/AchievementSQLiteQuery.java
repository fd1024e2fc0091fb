/*
 * Holds the four SQL statements that the SQLite achievement manager prepares, each paired with a
 * CGQueryType marking it as a data change or a row query.
 */
package eu.evlaria.cgutils.bukkit.achievement;

import eu.evlaria.cgutils.io.database.CGQuery;

/**
 * Class containing queries for the AchievementManager.
 */
public enum AchievementSQLiteQuery implements CGQuery {

    /**
     * The ? markers are bound by position: player UUID, achievementId, data, plugin name, as in
     * insertAchievement.
     */
    INSERT_ACHIEVEMENT("INSERT INTO %sachievements (player, achievementId, data, plugin) VALUES(?,?,?,?);", CGQueryType.MANIPULATION),
    SELECT_PLAYER_ACHIEVEMENTS("SELECT * FROM %sachievements WHERE player=? AND plugin=?;", CGQueryType.QUERY),
    SELECT_PLAYER_ACHIEVEMENTS_WITH_ID("SELECT * FROM %sachievements WHERE player=? AND achievementId=? AND plugin=?;", CGQueryType.QUERY),
    /**
     * anzahl is the column name read by getAchievementCounts, one row per achievementId.
     */
    SELECT_PLAYER_ACHIEVEMENT_COUNT("SELECT achievementId, COUNT(time) AS anzahl FROM %sachievements WHERE player=? AND plugin=? GROUP BY achievementId;", CGQueryType.QUERY);

    private final String rawQuery;
    private final CGQueryType type;

    AchievementSQLiteQuery(String rawQuery, CGQueryType type) {
        this.rawQuery = rawQuery;
        this.type = type;
    }

    @Override
    public String getRawQuery() {
        return this.rawQuery;
    }

    @Override
    public CGQueryType getType() {
        return type;
    }
}
