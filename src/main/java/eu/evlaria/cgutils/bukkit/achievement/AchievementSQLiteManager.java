/*
 * Records achievement unlocks for players in an SQLite table and reads them back as entries or as
 * per-achievement counts. The constructor fills knownAchievements, through which getAchievements
 * and getAchievementCounts map stored id strings back to Achievement objects, skipping ids that
 * are not registered. unlock checks for existing rows for the player, achievement and plugin name,
 * lets the achievement's State decide whether another row is inserted, and then whether a title
 * and chat message are shown. Each query is scoped by plugin.getName().
 */
package eu.evlaria.cgutils.bukkit.achievement;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.achievement.Achievement;
import eu.evlaria.cgutils.achievement.AchievementEntry;
import eu.evlaria.cgutils.achievement.AchievementManager;
import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.bukkit.io.database.CGSQLiteDatabaseIO;
import eu.evlaria.cgutils.bukkit.message.Title;
import eu.evlaria.cgutils.io.database.CGDatabaseException;
import eu.evlaria.cgutils.message.MessageHandler;
import eu.evlaria.cgutils.platform.Player;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;

public class AchievementSQLiteManager extends CGSQLiteDatabaseIO implements AchievementManager {

    private static final int VERSION = 1;
    /**
     * Keyed by achievement id; a later put with the same id replaces the earlier Achievement.
     */
    private final Map<String, Achievement> knownAchievements = new HashMap<>();

    public AchievementSQLiteManager(CGBukkitPlugin plugin, Achievement[] achievements, String prefix, String database) throws CGDatabaseException {
        super(plugin, prefix, database);
        for (Achievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }

    @Override
    public void unlock(Achievement achievement, Player p, String... args) {
        // If not connected, nothing is stored and no notice is shown.
        if (!isConnected()) {
            return;
        }
        try {
            boolean firstUnlock = true;
            PreparedStatement ps = prepare(AchievementSQLiteQuery.SELECT_PLAYER_ACHIEVEMENTS_WITH_ID);
            ps.setString(1, p.getUUID().toString());
            ps.setString(2, achievement.getAchievementId());
            ps.setString(3, plugin.getName());
            ResultSet rs = ps.executeQuery();
            // An existing row clears firstUnlock; NOT_REPEATING then inserts nothing, while the
            // repeating states insert one more row per unlock.
            if (rs.next()) {
                firstUnlock = false;
                switch(achievement.getState()) {
                    case NOT_REPEATING:
                        break;
                    case REPEATING_EVERY:
                    case REPEATING_FIRST_TIME:
                    case REPEATING_SILENT:
                        insertAchievement(achievement, p, args);
                }
            } else {
                insertAchievement(achievement, p, args);
            }
            // NOT_REPEATING and REPEATING_FIRST_TIME notify only on the first unlock,
            // REPEATING_EVERY notifies each time, and REPEATING_SILENT never does; an offline
            // player still gets the row stored.
            if (p.isOnline() && (achievement.getState() == Achievement.State.NOT_REPEATING && firstUnlock || achievement.getState() == Achievement.State.REPEATING_EVERY || achievement.getState() == Achievement.State.REPEATING_FIRST_TIME && firstUnlock)) {
                Title t = new Title(plugin, plugin.getMessageHandler().getTextValue(achievement.getTitle()), plugin.getMessageHandler().getTextValue(plugin.getCGMessage(CGPlugin.INTERNAL_MSG.ACHIEVEMENT_DESC), plugin.getMessageHandler().getTextValue(achievement.getMessage()), achievement.getValue() + ""), 0, 3, 1);
                t.setTitleColor(ChatColor.DARK_GREEN);
                t.setSubtitleColor(ChatColor.GOLD);
                plugin.scheduleTitle(t, p);
                plugin.getMessageHandler().sendMessage(plugin.getCGMessage(CGPlugin.INTERNAL_MSG.ACHIEVEMENT_UNLOCKED), p, MessageHandler.MESSAGE_TYPE.SUCCESS, plugin.getMessageHandler().getTextValue(achievement.getTitle()));
            }
        } catch (SQLException | CGDatabaseException e) {
            // Failures are printed and swallowed; the caller is not told.
            e.printStackTrace();
        }
    }

    @Override
    public List<AchievementEntry> getAchievements(Player player) {
        List<AchievementEntry> entries = new ArrayList<>();
        try {
            PreparedStatement ps = prepare(AchievementSQLiteQuery.SELECT_PLAYER_ACHIEVEMENTS);
            ps.setString(1, player.getUUID().toString());
            ps.setString(2, plugin.getName());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                if(knownAchievements.containsKey(rs.getString("achievementId"))) {
                    try {
                        // A time value that DATE_FORMAT cannot parse drops only that row; a
                        // database error ends the loop and returns what was collected.
                        entries.add(new AchievementEntry(knownAchievements.get(rs.getString("achievementId")), player, rs.getString("data"), DATE_FORMAT.parse(rs.getString("time"))));
                    } catch (ParseException ex) {
                        Logger.getLogger(AchievementSQLiteManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        } catch (CGDatabaseException | SQLException ex) {
            Logger.getLogger(AchievementSQLiteManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return entries;
    }

    @Override
    public Map<Achievement, Integer> getAchievementCounts(Player player) {
        Map<Achievement, Integer> entries = new HashMap<>();
        try {
            // anzahl counts the non-null time values per achievementId, which equals the number of
            // stored unlocks because time is NOT NULL in this table.
            PreparedStatement ps = prepare(AchievementSQLiteQuery.SELECT_PLAYER_ACHIEVEMENT_COUNT);
            ps.setString(1, player.getUUID().toString());
            ps.setString(2, plugin.getName());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                if(knownAchievements.containsKey(rs.getString("achievementId"))) {
                    // Achievements with no rows, or with unregistered ids, do not appear as keys.
                    entries.put(knownAchievements.get(rs.getString("achievementId")), rs.getInt("anzahl"));
                }
            }
        } catch (CGDatabaseException | SQLException ex) {
            Logger.getLogger(AchievementSQLiteManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return entries;
    }

    @Override
    public void addKnownAchievements(Achievement[] achievements) {
        for(Achievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }

    @Override
    public Achievement[] getKnownAchievements() {
        // The order follows HashMap iteration and is not defined.
        return knownAchievements.values().toArray(new Achievement[0]);
    }

    private void insertAchievement(Achievement achievement, Player p, String... args) throws CGDatabaseException, SQLException {
        PreparedStatement ps = prepare(AchievementSQLiteQuery.INSERT_ACHIEVEMENT);
        ps.setString(1, p.getUUID().toString());
        ps.setString(2, achievement.getAchievementId());
        // Only the first extra argument is stored as data, and an empty args array stores an empty
        // string; id and time come from the column defaults.
        ps.setString(3, args.length > 0 ? args[0] : "");
        ps.setString(4, plugin.getName());
        ps.executeUpdate();
    }

    @Override
    public String getPluginSuffix() {
        return "__achievements";
    }

    @Override
    public void onFirstCreate() {
        try (Statement stat = db.getConnection().createStatement()) {
            // IF NOT EXISTS makes a repeat call a no-op; errors are logged, not rethrown.
            stat.executeUpdate("CREATE TABLE IF NOT EXISTS `" + prefix + "achievements`  ("
                    + "  `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "  `player` TEXT NOT NULL,"
                    + "  `achievementId` TEXT NOT NULL,"
                    + "  `data` TEXT, "
                    + "  `time` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,"
                    + "  `plugin` TEXT NOT NULL"
                    + ");");
        } catch (SQLException e) {
            e.printStackTrace();
            plugin.getLogger().log(Level.SEVERE, plugin.getMessageHandler().getPrefix() + "Failed to create tables", e);
        }
    }

    @Override
    public boolean onDowngrade(int fromVersion) {
        return false;
    }

    @Override
    public boolean onUpgrade(int fromVersion) {
        return false;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }
}
