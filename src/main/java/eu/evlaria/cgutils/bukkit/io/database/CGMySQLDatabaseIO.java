/*
 * Opens a MySQL database through SQLibrary and records the schema version in a table
 * `__bcversion__` shared by all plugins before marking itself initialized. Each row pairs a
 * version with a key made from table prefix, plugin name and getPluginSuffix. checkVersion
 * compares the newest row for that key with getVersion and calls onFirstCreate, onUpgrade or
 * onDowngrade. The four constructors differ in which connection settings they pass to SQLibrary.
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

import lib.PatPeter.SQLibrary.MySQL;

public abstract class CGMySQLDatabaseIO extends CGDatabaseIO {
    public CGMySQLDatabaseIO(CGBukkitPlugin plugin, String prefix, String database, String username, String password, String hostname, int port) throws CGDatabaseException {
        this.plugin = plugin;
        // A null prefix or the text "null" in any letter case becomes an empty prefix, so
        // formatted queries then get no table prefix.
        this.prefix = (prefix == null || prefix.equalsIgnoreCase("null") ? "" : prefix);
        db = new MySQL(Logger.getLogger("Minecraft"), plugin.getMessageHandler().getPrefix(), hostname, port, database, username, password);
        
        if(!(db.isOpen())) {
            db.open();
        }

        checkVersion();

        // Set only after checkVersion returns; a failed check throws out of the constructor, so no
        // object is handed out.
        initialized = true;
    }
    
    public CGMySQLDatabaseIO(CGBukkitPlugin plugin, String prefix, String database, String username, String password) throws CGDatabaseException {
        this.plugin = plugin;
        this.prefix = (prefix == null || prefix.equalsIgnoreCase("null") ? "" : prefix);
        db = new MySQL(Logger.getLogger("Minecraft"), plugin.getMessageHandler().getPrefix(), database, username, password);
        
        if(!(db.isOpen())) {
            db.open();
        }
        
        checkVersion();
        
        initialized = true;
    }

    public CGMySQLDatabaseIO(CGBukkitPlugin plugin, String prefix, String database, String username) throws CGDatabaseException {
        this.plugin = plugin;
        this.prefix = (prefix == null || prefix.equalsIgnoreCase("null") ? "" : prefix);
        db = new MySQL(Logger.getLogger("Minecraft"), plugin.getMessageHandler().getPrefix(), database, username);
        
        if(!(db.isOpen())) {
            db.open();
        }
        
        checkVersion();
        
        initialized = true;
    }
    
    public CGMySQLDatabaseIO(CGBukkitPlugin plugin, String prefix, String database) throws CGDatabaseException {
        this.plugin = plugin;
        this.prefix = (prefix == null || prefix.equalsIgnoreCase("null") ? "" : prefix);
        db = new MySQL(Logger.getLogger("Minecraft"), plugin.getMessageHandler().getPrefix(), database);
        
        if(!(db.isOpen())) {
            db.open();
        }
        
        // Only this constructor checks for a missing connection, once it has tried to open one.
        if(db.getConnection() == null) {
            throw new CGDatabaseException("No connection could be established", "");
        }
        
        checkVersion();
        
        initialized = true;
    }

    private void checkVersion() throws CGDatabaseException {
        Connection connection = db.getConnection();
        Statement stat = null;
        
        try {
            stat = connection.createStatement();
            // Auto-commit makes each version-table change take effect without a separate commit.
            connection.setAutoCommit(true);
        } catch(SQLException ex) {
            throw new CGDatabaseException("Error when trying to create a statement", "");
        }

        try {
            // IF NOT EXISTS lets this run on every start and for every plugin without failing once
            // the table exists; MySQL refreshes ts whenever the row is updated.
            stat.executeUpdate("CREATE TABLE IF NOT EXISTS `__bcversion__` (  `id` int(11) NOT NULL AUTO_INCREMENT,  `version` int(11) NOT NULL,  `plugin` text NOT NULL,  `ts` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,  PRIMARY KEY (`id`)) ENGINE=MyISAM DEFAULT CHARSET=utf8;");
        } catch(SQLException ex) {
            throw new CGDatabaseException("Error when trying to create version table", "Create statement");
        }

        ResultSet rs = null;
        try {
            // The subquery takes the newest ts of this plugin's rows, so rows of other plugins in
            // the shared table do not hide it.
            PreparedStatement lookup = connection.prepareStatement("SELECT * FROM `__bcversion__` WHERE plugin = ? AND ts = (SELECT MAX(ts) FROM `__bcversion__` WHERE plugin = ?)");
            // Both placeholders get the same key, e.g. prefix "cg_", plugin "Shop" and an empty
            // suffix give "cg_Shop".
            lookup.setString(1, prefix + plugin.getName() + getPluginSuffix());
            lookup.setString(2, prefix + plugin.getName() + getPluginSuffix());
            rs = lookup.executeQuery();
        } catch (SQLException ex) {
            throw new CGDatabaseException("Error when trying to lookup the database version", "SELECT * FROM `__bcversion__` WHERE plugin = '"+prefix+plugin.getName()+getPluginSuffix()+"' AND ts = (SELECT MAX(ts) FROM `__bcversion__` WHERE plugin = '"+prefix+plugin.getName()+getPluginSuffix()+"')");
        }

        try {
            // The last row's number tells whether the lookup found anything; 0 means no row for
            // this key, so the database is new to this plugin.
            rs.last();
            if(rs.getRow() <= 0) {
                stat.executeUpdate("INSERT INTO `__bcversion__` (version,plugin,ts) VALUES (" + getVersion() + ",'" + prefix + plugin.getName() + getPluginSuffix() + "',CURRENT_TIMESTAMP);");
                onFirstCreate();
            } else {
                // Several rows can share the newest ts; the first one's version is taken.
                rs.first();
                int dbver = rs.getInt("version");
                if(dbver != getVersion()) {
                    // Example: stored 1, getVersion 2: rows for this key with version 2 are
                    // deleted, a version-2 row is inserted, and onUpgrade(1) runs. The delete
                    // leaves the key with just one row for the current version, while the
                    // version-1 row stays in the table.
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
     * Empty by default, so the key is prefix plus plugin name; a subclass can override it to keep
     * its own version row under a longer key.
     */
    public String getPluginSuffix() {
        return "";
    }
}
