/*
 * Records achievement unlocks for players in a MySQL table and reads them back as entries or as
 * per-achievement counts. The constructors fill knownAchievements, which getAchievements and
 * getAchievementCounts use to turn stored id strings back into Achievement objects. unlock looks
 * for existing rows for the player, achievement and plugin name, uses the achievement's State to
 * decide whether to insert another row, and then decides whether to show the player a title and
 * chat message. Every query is scoped by plugin.getName(), so plugins that share the table see
 * only their own rows.
 */
package eu.evlaria.cgutils.bukkit.achievement;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.achievement.Achievement;
import eu.evlaria.cgutils.achievement.AchievementEntry;
import eu.evlaria.cgutils.achievement.AchievementManager;
import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.bukkit.io.database.CGMySQLDatabaseIO;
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

public class AchievementMySQLManager extends CGMySQLDatabaseIO implements AchievementManager {

    /**
     * Schema version returned by getVersion; onUpgrade and onDowngrade return false for any
     * fromVersion.
     */
    private static final int VERSION = 1;
    /**
     * Keyed by achievement id; putting an id that is already present replaces the earlier
     * Achievement, so among duplicate ids the last one wins.
     */
    private final Map<String, Achievement> knownAchievements = new HashMap<>();

    /**
     * The four constructors differ only in the connection settings they pass to the superclass,
     * and each then registers the given achievements by id.
     */
    public AchievementMySQLManager(CGBukkitPlugin plugin, Achievement[] achievements, String prefix, String database, String username, String password, String hostname, int port) throws CGDatabaseException {
        super(plugin, prefix, database, username, password, hostname, port);
        for (Achievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }
    
    public AchievementMySQLManager(CGBukkitPlugin plugin, Achievement[] achievements, String prefix, String database, String username, String password) throws CGDatabaseException {
        super(plugin, prefix, database, username, password);
        for (Achievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }
    
    public AchievementMySQLManager(CGBukkitPlugin plugin, Achievement[] achievements, String prefix, String database, String username) throws CGDatabaseException {
        super(plugin, prefix, database, username);
        for (Achievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }
    
    public AchievementMySQLManager(CGBukkitPlugin plugin, Achievement[] achievements, String prefix, String database) throws CGDatabaseException {
        super(plugin, prefix, database);
        for (Achievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }

    @Override
    public void unlock(Achievement achievement, Player p, String... args) {
        // Without a connection the unlock is dropped: no row is stored and no notice is shown.
        if (!isConnected()) {
            return;
        }
        try {
            // Stays true only when the lookup below finds no row, and later gates the one-time
            // notices.
            boolean firstUnlock = true;
            PreparedStatement ps = prepare(AchievementMySQLQuery.SELECT_PLAYER_ACHIEVEMENTS_WITH_ID);
            ps.setString(1, p.getUUID().toString());
            ps.setString(2, achievement.getAchievementId());
            ps.setString(3, plugin.getName());
            ResultSet rs = ps.executeQuery();
            // A matching row means the player already has this achievement: NOT_REPEATING stores
            // nothing more, while the three repeating states add one more row, so the row count
            // grows with each unlock.
            if (rs.first()) {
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
            // REPEATING_EVERY notifies on every unlock, and REPEATING_SILENT never does; offline
            // players get no notice, but the row is still stored. For example, a second
            // REPEATING_FIRST_TIME unlock inserts a second row and shows nothing.
            if (p.isOnline() && (achievement.getState() == Achievement.State.NOT_REPEATING && firstUnlock || achievement.getState() == Achievement.State.REPEATING_EVERY || achievement.getState() == Achievement.State.REPEATING_FIRST_TIME && firstUnlock)) {
                // The subtitle is the ACHIEVEMENT_DESC text, with the achievement's message and
                // its value, as a string, passed in as arguments.
                Title t = new Title(plugin, plugin.getMessageHandler().getTextValue(achievement.getTitle()), plugin.getMessageHandler().getTextValue(plugin.getCGMessage(CGPlugin.INTERNAL_MSG.ACHIEVEMENT_DESC), plugin.getMessageHandler().getTextValue(achievement.getMessage()), achievement.getValue() + ""), 0, 3, 1);
                t.setTitleColor(ChatColor.DARK_GREEN);
                t.setSubtitleColor(ChatColor.GOLD);
                plugin.scheduleTitle(t, p);
                plugin.getMessageHandler().sendMessage(plugin.getCGMessage(CGPlugin.INTERNAL_MSG.ACHIEVEMENT_UNLOCKED), p, MessageHandler.MESSAGE_TYPE.SUCCESS, plugin.getMessageHandler().getTextValue(achievement.getTitle()));
            }
        } catch (SQLException | CGDatabaseException e) {
            // Errors are printed and swallowed, so callers cannot tell whether the unlock was
            // stored.
            e.printStackTrace();
        }
    }

    @Override
    public List<AchievementEntry> getAchievements(Player player) {
        List<AchievementEntry> entries = new ArrayList<>();
        try {
            PreparedStatement ps = prepare(AchievementMySQLQuery.SELECT_PLAYER_ACHIEVEMENTS);
            ps.setString(1, player.getUUID().toString());
            ps.setString(2, plugin.getName());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                if(knownAchievements.containsKey(rs.getString("achievementId"))) {
                    try {
                        // Rows with unregistered ids are skipped, and a row whose time DATE_FORMAT
                        // cannot parse is logged and left out. A database error instead ends the
                        // loop, and the entries gathered so far are returned.
                        entries.add(new AchievementEntry(knownAchievements.get(rs.getString("achievementId")), player, rs.getString("data"), DATE_FORMAT.parse(rs.getString("time"))));
                    } catch (ParseException ex) {
                        Logger.getLogger(AchievementMySQLManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        } catch (CGDatabaseException | SQLException ex) {
            Logger.getLogger(AchievementMySQLManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return entries;
    }

    @Override
    public Map<Achievement, Integer> getAchievementCounts(Player player) {
        Map<Achievement, Integer> entries = new HashMap<>();
        try {
            // The query groups rows by achievementId and counts non-null time values as anzahl, so
            // a repeating achievement's count is the number of rows stored for it.
            PreparedStatement ps = prepare(AchievementMySQLQuery.SELECT_PLAYER_ACHIEVEMENT_COUNT);
            ps.setString(1, player.getUUID().toString());
            ps.setString(2, plugin.getName());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                if(knownAchievements.containsKey(rs.getString("achievementId"))) {
                    // Achievements with no rows, or with unregistered ids, are absent from the map
                    // rather than mapped to zero.
                    entries.put(knownAchievements.get(rs.getString("achievementId")), rs.getInt("anzahl"));
                }
            }
        } catch (CGDatabaseException | SQLException ex) {
            Logger.getLogger(AchievementMySQLManager.class.getName()).log(Level.SEVERE, null, ex);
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

    /**
     * id and time are left out of the insert, so the AUTO_INCREMENT and CURRENT_TIMESTAMP defaults
     * fill them; getAchievements later parses that time.
     */
    private void insertAchievement(Achievement achievement, Player p, String... args) throws CGDatabaseException, SQLException {
        PreparedStatement ps = prepare(AchievementMySQLQuery.INSERT_ACHIEVEMENT);
        ps.setString(1, p.getUUID().toString());
        ps.setString(2, achievement.getAchievementId());
        // Only args[0] becomes data; further arguments are ignored, and an empty args array stores
        // an empty string.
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
            // IF NOT EXISTS leaves an existing table untouched on a repeat call. player is
            // varchar(36), the length of a UUID's string form. Errors are printed and logged but
            // not rethrown.
            stat.executeUpdate("CREATE TABLE IF NOT EXISTS `" + prefix + "achievements`  ("
                    + "  `id` int(11) NOT NULL AUTO_INCREMENT,"
                    + "  `player` varchar(36) NOT NULL,"
                    + "  `achievementId` varchar(36) NOT NULL,"
                    + "  `data` varchar(128), "
                    + "  `time` timestamp DEFAULT CURRENT_TIMESTAMP,"
                    + "  `plugin` varchar(32) NOT NULL,"
                    + "  PRIMARY KEY (`id`)"
                    + ") ENGINE=MyISAM DEFAULT CHARSET=utf8 AUTO_INCREMENT=1;");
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
