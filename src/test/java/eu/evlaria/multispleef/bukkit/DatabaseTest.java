/*
 * Checks where statistics and achievements are kept. With a reachable MySQL database the plugin
 * writes there instead of YAML files and reads it all back after a restart; with an unreachable
 * one it falls back to YAML files. A SQLite achievement store is also used directly. writeConfig
 * prepares config.yml before the Session starts, each database test picks a table prefix of its
 * own, and connect opens a separate JDBC connection to inspect and adjust the version table that
 * the stores share.
 */
package eu.evlaria.multispleef.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import eu.evlaria.cgutils.achievement.AchievementManager;
import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.bukkit.achievement.AchievementSQLiteManager;
import eu.evlaria.cgutils.platform.Player;
import eu.evlaria.multispleef.bukkit.stats.SpleefAchievement;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MySQL (MariaDB) statistics and achievements, and the library's SQLite achievement store. The
 * database comes from SPLEEF_DB_HOST, SPLEEF_DB_PORT, SPLEEF_DB_NAME, SPLEEF_DB_USER and
 * SPLEEF_DB_PASSWORD (.ci/run sets them); without them the MySQL tests are skipped.
 */
class DatabaseTest {

    @TempDir
    File dir;

    private static String env(String name) {
        return System.getenv(name);
    }

    /** A config.yml with the database on; the other keys come from the plugin's defaults. */
    private void writeConfig(String host, String port, String prefix) throws Exception {
        // The file is written before the Session is built, so the plugin loads it on start.
        File config = new File(dir, "plugins/MultiSpleef/config.yml");
        config.getParentFile().mkdirs();
        // The password is single-quoted so YAML reads it as a string; a password of only digits
        // would otherwise load as a number.
        Files.writeString(config.toPath(), "Version: 4\ndatabase:\n  enabled: true\n  host: " + host + "\n  port: " + port
                + "\n  database: " + env("SPLEEF_DB_NAME") + "\n  username: " + env("SPLEEF_DB_USER")
                + "\n  password: '" + env("SPLEEF_DB_PASSWORD") + "'\n  prefix: " + prefix + "\n");
    }

    private static Connection connect() throws Exception {
        // Opens a connection of its own to the database the plugin was configured with, built from
        // the same variables.
        return DriverManager.getConnection("jdbc:mysql://" + env("SPLEEF_DB_HOST") + ":" + env("SPLEEF_DB_PORT") + "/"
                + env("SPLEEF_DB_NAME"), env("SPLEEF_DB_USER"), env("SPLEEF_DB_PASSWORD"));
    }

    /** Alice knocks Bob out and wins in arena 1. */
    private void playOneGame(Session s) {
        // Builds the standard arena, starts a two-player classic game, breaks the block under Bob
        // and lets him fall; the wait lets the game end and be saved.
        s.run(Session.ARENA);
        s.startClassic("Alice", "Bob");
        s.run(s.hitUnder("Alice", "Bob"), s.fall("Bob"), "wait 60");
    }

    @Test
    void gamesKnockoutsAndAchievementsGoToTheDatabaseAndAreReadBack() throws Exception {
        // The test is skipped, not failed, when the host variable is missing.
        assumeTrue(env("SPLEEF_DB_HOST") != null, "no database configured");
        // The prefix is "t" plus up to 8 digits of the clock, for example t12345678_, which keeps
        // this run's tables and version rows apart from other runs in the same database; the LIKE
        // query below filters on it.
        String prefix = "t" + System.currentTimeMillis() % 100000000 + "_";
        writeConfig(env("SPLEEF_DB_HOST"), env("SPLEEF_DB_PORT"), prefix);
        Session s = new Session(dir);
        playOneGame(s);
        // With the database on, neither YAML store file is created.
        assertFalse(s.file("games.yml").exists());
        assertFalse(s.file("achievements.yml").exists());
        // the achievement store wrote its version row after the stats store's, in the shared table
        try (Connection c = connect()) {
            // Only the stats store's row is moved a minute back, yet the query at the end must
            // still find a single row for each store, at its own version.
            c.createStatement().executeUpdate("UPDATE __bcversion__ SET ts = ts - INTERVAL 1 MINUTE WHERE plugin = '" + prefix + "MultiSpleef'");
        }
        s.restart();
        // After the restart these commands can only answer from what is in the database.
        List<String> out = s.run("spleef gamehistory", "spleef knockouthistory", "spleef gameinfo 1", "spleef stats Alice",
                "spleef top", "spleef achievements Alice");
        assertTrue(out.contains("[CONSOLE] 1: Arena 1, 2 players, Classic"), out.toString());
        assertTrue(out.contains("[CONSOLE] Game #1: Bob knocked out by Alice"), out.toString());
        assertTrue(out.contains("[CONSOLE] Second place: Bob"), out.toString());
        assertTrue(out.contains("[CONSOLE] Wins: 1"), out.toString());
        assertTrue(out.contains("[CONSOLE] Rank 1: Alice (15 points)"), out.toString());
        assertTrue(out.contains("[CONSOLE] Classic Winner: Win a game of Classic"), out.toString());
        // one version row of each store, at its version
        List<String> rows = new ArrayList<>();
        try (Connection c = connect(); ResultSet rs = c.createStatement().executeQuery("SELECT plugin, version FROM __bcversion__ WHERE plugin LIKE '"
                + prefix + "%' ORDER BY plugin")) {
            while (rs.next()) {
                rows.add(rs.getString(1) + " " + rs.getInt(2));
            }
        }
        // Ordered by plugin name, the stats row at version 2 comes before the achievements row at
        // version 1.
        assertEquals("[" + prefix + "MultiSpleef 2, " + prefix + "MultiSpleef__achievements 1]", rows.toString());
    }

    // achievements turned off stay off with the database; a stopped game has no first place; a
    // second place with a knockout given is no played game, as in the YAML store
    @Test
    void withoutAchievementsAStoppedGameIsSavedInTheDatabase() throws Exception {
        assumeTrue(env("SPLEEF_DB_HOST") != null, "no database configured");
        writeConfig(env("SPLEEF_DB_HOST"), env("SPLEEF_DB_PORT"), "s" + System.currentTimeMillis() % 100000000 + "_");
        // "features: achievements: false" is appended after the database settings, so both apply
        // together.
        Files.writeString(new File(dir, "plugins/MultiSpleef/config.yml").toPath(), "features:\n  achievements: false\n", StandardOpenOption.APPEND);
        Session s = new Session(dir);
        s.run(Session.ARENA);
        s.startClassic("Alice", "Bob");
        // A stopped game has no winner, shown as "-"; with achievements off the achievements
        // subcommand does not exist.
        List<String> out = s.run("spleef stop 1", "wait 5", "spleef gameinfo 1", "spleef achievements Alice");
        assertTrue(out.contains("[CONSOLE] First place: -"), out.toString());
        assertTrue(out.contains("[CONSOLE] [Spleef] Unknown command. Type /spleef help for a list of commands."), out.toString());
        s.startClassic("Alice", "Bob", "Carol");
        // Alice knocks Carol out, then breaks the block under herself and falls, so she places
        // second with one knockout, a result that gives her no statistics.
        out = s.run(s.hitUnder("Alice", "Carol"), s.fall("Carol"), s.hitUnder("Alice", "Alice"), s.fall("Alice"), "wait 60", "spleef stats Alice");
        assertTrue(out.contains("[CONSOLE] [Spleef] There are no statistics for this player."), out.toString());
    }

    @Test
    void anUnreachableDatabaseFallsBackToYamlFiles() throws Exception {
        // Port 1 on the loopback address is expected to refuse the connection; this test needs no
        // database variables and always runs.
        writeConfig("127.0.0.1", "1", "x_");
        Session s = new Session(dir);
        playOneGame(s);
        // The fallback shows only in the YAML files that the finished game creates.
        assertTrue(s.file("games.yml").exists());
        assertTrue(s.file("achievements.yml").exists());
    }

    @Test
    void theSqliteStoreUnlocksListsAndCounts() throws Exception {
        Session s = new Session(dir);
        CGBukkitPlugin plugin = (CGBukkitPlugin) s.console.getPlugin();
        // A store with prefix t_ kept in achievements.db in the plugin folder; the count query
        // below shows that its version row is named t_MultiSpleef__achievements.
        AchievementManager store = new AchievementSQLiteManager(plugin, SpleefAchievement.values(), "t_", "achievements");
        // another store's version row, written later in the same file, leaves this store's row alone
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(s.file(""), "achievements.db"))) {
            // All version rows are moved a minute back and another plugin's row is added after
            // them; building a second store on the same file must still leave exactly one row for
            // this store.
            c.createStatement().executeUpdate("UPDATE __bcversion__ SET ts = datetime(ts, '-1 minute')");
            c.createStatement().executeUpdate("INSERT INTO __bcversion__ (version, plugin) VALUES (1, 'Other')");
            new AchievementSQLiteManager(plugin, SpleefAchievement.values(), "t_", "achievements");
            assertEquals(1, c.createStatement().executeQuery("SELECT COUNT(*) FROM __bcversion__ WHERE plugin = 't_MultiSpleef__achievements'").getInt(1));
        }
        Player alice = plugin.getPlatformManager().getPlayer(s.player("Alice"));
        // Clearing the output limits the message count below to these four unlocks.
        s.out.clear();
        store.unlock(SpleefAchievement.FIRST_GAME, alice, "one");
        // Four unlocks give three messages: the second FIRST_GAME unlock, without data, is neither
        // announced nor counted again, while MUTUALLY with two different data values counts twice.
        store.unlock(SpleefAchievement.FIRST_GAME, alice);
        store.unlock(SpleefAchievement.MUTUALLY, alice, "Bob");
        store.unlock(SpleefAchievement.MUTUALLY, alice, "Carol");
        assertTrue(new File(s.file(""), "achievements.db").exists());
        assertEquals(3, s.out.stream().filter(l -> l.startsWith("[Alice] [Spleef] Achievement unlocked")).count(), s.out.toString());
        assertEquals(1, (int) store.getAchievementCounts(alice).get(SpleefAchievement.FIRST_GAME));
        assertEquals(2, (int) store.getAchievementCounts(alice).get(SpleefAchievement.MUTUALLY));
        assertEquals(3, store.getAchievements(alice).size());
        // FIRST_GAME keeps the data "one" from its first unlock.
        assertEquals("one", store.getAchievements(alice).stream()
                .filter(e -> e.getType() == SpleefAchievement.FIRST_GAME).findFirst().get().getData());
    }
}
