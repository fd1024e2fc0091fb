/*
 * Opens an SQLite database file in the plugin's data folder through SQLibrary and runs the same
 * version bookkeeping as the MySQL class before marking itself initialized. A shared
 * `__bcversion__` table holds rows keyed by table prefix, plugin name and getPluginSuffix. The
 * newest row for that key decides whether onFirstCreate, onUpgrade or onDowngrade is called.
 */
package eu.evlaria.cgutils.bukkit.io.database;

import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.io.database.CGDatabaseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import lib.PatPeter.SQLibrary.SQLite;

public abstract class CGSQLiteDatabaseIO extends CGDatabaseIO {
    public CGSQLiteDatabaseIO(CGBukkitPlugin plugin, String prefix, String database) throws CGDatabaseException {
        this.plugin = plugin;
        // A null prefix or "null" in any letter case becomes an empty prefix.
        this.prefix = (prefix == null || prefix.equalsIgnoreCase("null") ? "" : prefix);

        // The database name is resolved inside the plugin's data folder by its absolute path.
        db = new SQLite(Logger.getLogger("Minecraft"), plugin.getMessageHandler().getPrefix(), plugin.getDataFolder().getAbsolutePath(), database);
        if(!(db.isOpen())) {
            db.open();
        }

        checkVersion();

        // Set only after checkVersion returns, so a failed check leaves no usable object.
        initialized = true;
    }

    private void checkVersion() throws CGDatabaseException {
        Connection connection = db.getConnection();
        Statement stat = null;
        
        try {
            stat = connection.createStatement();
            connection.setAutoCommit(true);
        } catch(SQLException ex) {
            throw new CGDatabaseException("Error when trying to create a statement", "");
        }

        try {
            // SQLite fills an INTEGER PRIMARY KEY column on insert; unlike the MySQL table, ts is
            // not refreshed when a row is updated.
            stat.executeUpdate("CREATE TABLE IF NOT EXISTS `__bcversion__` ( `id` INTEGER PRIMARY KEY, `version` INTEGER NOT NULL, `plugin` text NOT NULL, `ts` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP);");
        } catch(SQLException ex) {
            throw new CGDatabaseException("Error when trying to create version table", "Create statement");
        }

        ResultSet rs = null;
        try {
            // The subquery takes the newest ts of this plugin's rows, so rows of other plugins in
            // the shared table do not hide it.
            PreparedStatement lookup = connection.prepareStatement("SELECT * FROM `__bcversion__` WHERE plugin = ? AND ts = (SELECT MAX(ts) FROM `__bcversion__` WHERE plugin = ?)");
            lookup.setString(1, prefix + plugin.getName() + getPluginSuffix());
            lookup.setString(2, prefix + plugin.getName() + getPluginSuffix());
            rs = lookup.executeQuery();
        } catch (SQLException ex) {
            throw new CGDatabaseException("Error when trying to lookup the database version", "SELECT * FROM `__bcversion__` WHERE plugin = '"+ prefix + plugin.getName() + getPluginSuffix() + "' AND ts = (SELECT MAX(ts) FROM `__bcversion__` WHERE plugin = '"+ prefix + plugin.getName() + getPluginSuffix() + "')");
        }

        try {
            // No row means this key is new: the current version is written and onFirstCreate runs.
            // If several rows share the newest ts, the first one returned is used.
            if(!rs.next()) {
                stat.executeUpdate("INSERT INTO `__bcversion__` (version,plugin,ts) VALUES (" + getVersion() + ",'" + prefix + plugin.getName() + getPluginSuffix() + "',CURRENT_TIMESTAMP);");
                onFirstCreate();
            } else {
                int dbver = rs.getInt("version");
                if(dbver != getVersion()) {
                    // Example: stored 3, getVersion 2: rows with version 2 for this key are
                    // deleted, a fresh version-2 row is inserted, and onDowngrade(3) runs.
                    stat.executeUpdate("DELETE FROM `__bcversion__` WHERE plugin = '" + prefix + plugin.getName() + getPluginSuffix() + "' AND version = " + getVersion() + ";");
                    stat.executeUpdate("INSERT INTO `__bcversion__` (version,plugin,ts) VALUES (" + getVersion() + ",'" + prefix + plugin.getName() + getPluginSuffix() + "',CURRENT_TIMESTAMP);");
                    if(getVersion() < dbver)
                        onDowngrade(dbver);
                    else
                        onUpgrade(dbver);
                    
                }
            }
        } catch(SQLException ex) {
            ex.printStackTrace();
            throw new CGDatabaseException("Error when working with version info", "unknown, maybe insert or delete.");
        } finally {
            // Closing the lookup's statement closes its result set too.
            try {
                rs.getStatement().close();
                stat.close();
            } catch(SQLException ex) {
            }
        }
    }

    /**
     * Empty by default; a subclass can override it to keep its own version row under a longer key.
     */
    public String getPluginSuffix() {
        return "";
    }
}
