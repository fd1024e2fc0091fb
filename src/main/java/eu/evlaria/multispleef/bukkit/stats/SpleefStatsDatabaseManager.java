/*
 * Implements SpleefStatsManager on MySQL through the CGMySQLDatabaseIO base: saveGame and
 * saveKnockout each insert one row into the prefixed games or knockouts table, and the getters
 * turn rows back into Game, Knockout and SpleefPlayerData objects. Players are kept as UUID
 * strings, with an empty string standing for no player, and are resolved to OfflinePlayer through
 * the server on read. Schema creation and the step from version 1 to 2 are in onFirstCreate and
 * onUpgrade. SQL and database failures are logged at SEVERE and end the call with null, an empty
 * or partly filled list, or nothing saved.
 */
package eu.evlaria.multispleef.bukkit.stats;

import eu.evlaria.cgutils.bukkit.io.database.CGMySQLDatabaseIO;
import eu.evlaria.cgutils.io.database.CGDatabaseException;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.game.Game;
import eu.evlaria.multispleef.bukkit.game.Knockout;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.OfflinePlayer;

public class SpleefStatsDatabaseManager extends CGMySQLDatabaseIO implements SpleefStatsManager {

    private static final Logger logger = Logger.getLogger("Minecraft");
    /**
     * Schema version reported by getVersion; onUpgrade only knows the step from 1, so raising this
     * needs a matching case there.
     */
    private static final int VERSION = 2;

    /**
     * Connection settings come from the plugin config keys database.prefix, database.database,
     * database.username, database.password, database.host and database.port.
     */
    public SpleefStatsDatabaseManager(MultiSpleefPlugin plugin) throws CGDatabaseException {
        super(plugin,
                plugin.getConfig().getString("database.prefix"),
                plugin.getConfig().getString("database.database"),
                plugin.getConfig().getString("database.username"),
                plugin.getConfig().getString("database.password"),
                plugin.getConfig().getString("database.host"),
                plugin.getConfig().getInt("database.port"));
        // Sets the inherited plugin field; getGame and getOneGame cast it back to
        // MultiSpleefPlugin for the Game constructor, and every read uses it to resolve UUIDs.
        this.plugin = plugin;
    }

    @Override
    public SpleefPlayerData getPlayerData(OfflinePlayer player) {
        try {
            // Runs five single-row COUNT queries bound to the player's UUID string; rs.first()
            // moves to the one row each COUNT returns.
            PreparedStatement ps = prepare(SpleefDatabaseQuery.SELECT_PLAYER_GOT_KNOCKOUTS_COUNT);
            ps.setString(1, player.getUniqueId().toString());
            ResultSet rs = ps.executeQuery();
            rs.first();
            int gotKnockouts = rs.getInt("anzahl");
            ps = prepare(SpleefDatabaseQuery.SELECT_PLAYER_GIVEN_KNOCKOUTS_COUNT);
            ps.setString(1, player.getUniqueId().toString());
            rs = ps.executeQuery();
            rs.first();
            int knockouts = rs.getInt("anzahl");
            ps = prepare(SpleefDatabaseQuery.SELECT_PLAYER_PLACE1_COUNT);
            ps.setString(1, player.getUniqueId().toString());
            rs = ps.executeQuery();
            rs.first();
            int place1 = rs.getInt("anzahl");
            ps = prepare(SpleefDatabaseQuery.SELECT_PLAYER_PLACE2_COUNT);
            ps.setString(1, player.getUniqueId().toString());
            rs = ps.executeQuery();
            rs.first();
            int place2 = rs.getInt("anzahl");
            ps = prepare(SpleefDatabaseQuery.SELECT_PLAYER_PLACE3_COUNT);
            ps.setString(1, player.getUniqueId().toString());
            rs = ps.executeQuery();
            rs.first();
            int place3 = rs.getInt("anzahl");
            // As in the YAML store, a player without played games has no data.
            if (gotKnockouts + place1 == 0) {
                return null;
            }
            // Played games are derived as times knocked out plus wins, counting each game the
            // player either lost by knockout or won; for example, 4 knockouts suffered and 2 first
            // places give playedGames 6 and wins 2.
            return new SpleefPlayerData(knockouts, gotKnockouts + place1, place1, place2, place3);
        } catch (CGDatabaseException | SQLException ex) {
            // A database error also yields null, which callers cannot tell apart from a player
            // with no games.
            Logger.getLogger(SpleefStatsDatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Maps each knockout winner to the number of knockouts they gave. The result is a HashMap, so
     * the ascending count order from the query is lost and callers that rank players must sort the
     * entries themselves.
     */
    @Override
    public Map<OfflinePlayer, Integer> getPlayerKnockoutCounts() {
        Map<OfflinePlayer, Integer> result = new HashMap<>();
        try {
            PreparedStatement ps = prepare(SpleefDatabaseQuery.SELECT_ALL_PLAYERS_KNOCKOUT_COUNT);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // An empty string is how saveKnockout stores a missing winner, who is no player.
                if (rs.getString("player").equals("")) continue;
                // UUID.fromString throws IllegalArgumentException for a non-empty value that is
                // not a UUID, and the catch here does not cover it.
                result.put(plugin.getServer().getOfflinePlayer(UUID.fromString(rs.getString("player"))), rs.getInt("count"));
            }
        } catch (CGDatabaseException | SQLException ex) {
            Logger.getLogger(SpleefStatsDatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    @Override
    public List<Game> getGame(int limit, int skip) {
        List<Game> result = new ArrayList<>();
        try {
            PreparedStatement ps = prepare(SpleefDatabaseQuery.SELECT_GAME_HISTORY);
            // skip fills the offset and limit the row count, so limit 10 with skip 20 returns
            // games 21 to 30, counting back from the highest id.
            ps.setInt(1, skip);
            ps.setInt(2, limit);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // An empty string is how saveGame stores a missing player, and it is read back as
                // null.
                result.add(new Game(
                        rs.getInt("id"),
                        rs.getInt("arenaId"),
                        rs.getString("place1").equals("") ? null : plugin.getServer().getOfflinePlayer(UUID.fromString(rs.getString("place1"))),
                        rs.getString("place2").equals("") ? null : plugin.getServer().getOfflinePlayer(UUID.fromString(rs.getString("place2"))),
                        rs.getString("place3").equals("") ? null : plugin.getServer().getOfflinePlayer(UUID.fromString(rs.getString("place3"))),
                        rs.getString("starter").equals("") ? null : plugin.getServer().getOfflinePlayer(UUID.fromString(rs.getString("starter"))),
                        rs.getString("stopreason"),
                        rs.getString("mode"),
                        rs.getInt("players"),
                        (MultiSpleefPlugin) plugin));
            }
        } catch (CGDatabaseException | SQLException ex) {
            // A failure partway through the loop returns the games already added.
            Logger.getLogger(SpleefStatsDatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    @Override
    public Game getOneGame(int id) {
        try {
            PreparedStatement ps = prepare(SpleefDatabaseQuery.SELECT_GAME);
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            // A missing row for the id gives null rather than an exception.
            if (!rs.first()) {
                return null;
            }
            // Constructor order is id, arenaId, the three places, starter, stopreason, mode, then
            // players, which differs from the column order; keep this in step with getGame.
            return new Game(
                    rs.getInt("id"),
                    rs.getInt("arenaId"),
                    rs.getString("place1").equals("") ? null : plugin.getServer().getOfflinePlayer(UUID.fromString(rs.getString("place1"))),
                    rs.getString("place2").equals("") ? null : plugin.getServer().getOfflinePlayer(UUID.fromString(rs.getString("place2"))),
                    rs.getString("place3").equals("") ? null : plugin.getServer().getOfflinePlayer(UUID.fromString(rs.getString("place3"))),
                    rs.getString("starter").equals("") ? null : plugin.getServer().getOfflinePlayer(UUID.fromString(rs.getString("starter"))),
                    rs.getString("stopreason"),
                    rs.getString("mode"),
                    rs.getInt("players"),
                    (MultiSpleefPlugin) plugin);
        } catch (CGDatabaseException | SQLException ex) {
            Logger.getLogger(SpleefStatsDatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    @Override
    public List<Knockout> getKnockouts(int limit, int skip) {
        List<Knockout> result = new ArrayList<>();
        try {
            PreparedStatement ps = prepare(SpleefDatabaseQuery.SELECT_KNOCKOUT_HISTORY);
            ps.setInt(1, skip);
            ps.setInt(2, limit);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Knockout takes the loser before the winner, the reverse of the column order used
                // by saveKnockout.
                result.add(new Knockout(
                        rs.getString("loser").equals("") ? null : plugin.getServer().getOfflinePlayer(UUID.fromString(rs.getString("loser"))),
                        rs.getString("winner").equals("") ? null : plugin.getServer().getOfflinePlayer(UUID.fromString(rs.getString("winner"))),
                        rs.getInt("gameId")));
            }
        } catch (CGDatabaseException | SQLException ex) {
            Logger.getLogger(SpleefStatsDatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    @Override
    public void saveGame(Game game) {
        try {
            PreparedStatement ps = prepare(SpleefDatabaseQuery.INSERT_GAME);
            // Placeholder indexes follow INSERT_GAME's column list: arena, starter, player count,
            // three places, stop reason, mode. Missing players are written as empty strings
            // because starter is declared NOT NULL and the read methods map empty strings back to
            // null.
            ps.setInt(1, game.getArena().getId());
            ps.setString(2, game.getStartPlayer() != null ? game.getStartPlayer().getUniqueId().toString() : "");
            ps.setInt(3, game.getPlayerCount());
            ps.setString(4, game.getPlace1() != null ? game.getPlace1().getUniqueId().toString() : "");
            ps.setString(5, game.getPlace2() != null ? game.getPlace2().getUniqueId().toString() : "");
            ps.setString(6, game.getPlace3() != null ? game.getPlace3().getUniqueId().toString() : "");
            ps.setString(7, game.getStopReason());
            ps.setString(8, game.getMode());
            ps.execute();
            // The AUTO_INCREMENT id is copied into the game; knockouts reference games by this id
            // in their gameId column, and if no key comes back the game keeps its earlier id.
            ResultSet rs = ps.getGeneratedKeys();
            if (rs.first()) {
                game.setId(rs.getInt(1));
            }
        } catch (CGDatabaseException | SQLException ex) {
            Logger.getLogger(SpleefStatsDatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void saveKnockout(Knockout knockout) {
        try {
            PreparedStatement ps = prepare(SpleefDatabaseQuery.INSERT_KNOCKOUT);
            // Winner may be null and is then stored as an empty string, which the NOT NULL winner
            // column needs; loser is dereferenced unchecked, so a null loser throws
            // NullPointerException, which the catch does not cover.
            ps.setString(1, knockout.getWinner() != null ? knockout.getWinner().getUniqueId().toString() : "");
            ps.setString(2, knockout.getLoser().getUniqueId().toString());
            ps.setInt(3, knockout.getGameId());
            ps.execute();
        } catch (CGDatabaseException | SQLException ex) {
            Logger.getLogger(SpleefStatsDatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void onFirstCreate() {
        // Both statements use IF NOT EXISTS, so running this again leaves existing tables and rows
        // untouched. The games table is created with the mode column already present, the column
        // onUpgrade adds when coming from version 1.
        try (Statement stat = this.db.getConnection().createStatement()) {
            // The varchar(36) columns fit the 36-character form of UUID.toString; if the first
            // statement fails, the second is not run and the failure is only logged.
            stat.executeUpdate("CREATE TABLE IF NOT EXISTS `" + this.prefix + "games` ("
                    + "  `id` int(11) NOT NULL AUTO_INCREMENT,"
                    + "  `arenaId` int(11) NOT NULL,"
                    + "  `starter` varchar(36) NOT NULL,"
                    + "  `players` int(11) NOT NULL,"
                    + "  `place1` varchar(36),"
                    + "  `place2` varchar(36),"
                    + "  `place3` varchar(36),"
                    + "  `stopreason` varchar(128),"
                    + "  `mode` varchar(64),"
                    + "  PRIMARY KEY (`id`)"
                    + ") ENGINE=MyISAM DEFAULT CHARSET=utf8 AUTO_INCREMENT=1;");
            stat.executeUpdate("CREATE TABLE IF NOT EXISTS `" + this.prefix + "knockouts` ("
                    + "  `id` int(11) NOT NULL AUTO_INCREMENT,"
                    + "  `winner` varchar(36) NOT NULL,"
                    + "  `loser` varchar(36),"
                    + "  `gameId` int(11) NOT NULL,"
                    + "  PRIMARY KEY (`id`)"
                    + ") ENGINE=MyISAM DEFAULT CHARSET=utf8 AUTO_INCREMENT=1;");
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "[Spleef] Failed to create tables ", ex);
        }
    }

    @Override
    public boolean onDowngrade(int fromVersion) {
        // Downgrades are always refused.
        return false;
    }

    @Override
    public boolean onUpgrade(int fromVersion) {
        // Only version 1 is handled: it adds the nullable mode column with default 'classic' and
        // then sets every existing row to 'classic'. True is returned only when both statements
        // succeed, and any other fromVersion returns false.
        switch (fromVersion) {
            case 1:
                try (Statement stat = db.getConnection().createStatement()) {
                    stat.executeUpdate("ALTER TABLE `" + prefix + "games` ADD `mode` VARCHAR( 64 ) NULL DEFAULT 'classic';");
                    stat.executeUpdate("UPDATE `" + prefix + "games` SET `mode` = 'classic';");
                    return true;
                } catch (SQLException ex) {
                    logger.log(Level.SEVERE, "[Spleef] Failed to create tables ", ex);
                    return false;
                }
            default:
                return false;
        }
    }

    @Override
    public int getVersion() {
        return VERSION;
    }
}
