package eu.evlaria.cgutils.bukkit.io.database;

import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.io.database.CGDatabaseException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import lib.PatPeter.SQLibrary.MySQL;

public abstract class CGMySQLDatabaseIO extends CGDatabaseIO {
    public CGMySQLDatabaseIO(CGBukkitPlugin plugin, String prefix, String database, String username, String password, String hostname, int port) throws CGDatabaseException {
        this.plugin = plugin;
        // A null prefix or the text "null" becomes empty. The other constructors keep prefix as
        // given.
        this.prefix = (prefix == null || prefix.equalsIgnoreCase("null") ? "" : prefix);
        db = new MySQL(Logger.getLogger("Minecraft"), plugin.getMessageHandler().getPrefix(), hostname, port, database, username, password);
        
        if(!(db.isOpen())) {
            db.open();
        }

        // Runs before initialized is set, so prepare() rejects queries until the version row is
        // settled.
        checkVersion();

        initialized = true;
    }
    
    public CGMySQLDatabaseIO(CGBukkitPlugin plugin, String prefix, String database, String username, String password) throws CGDatabaseException {
        this.plugin = plugin;
        this.prefix = prefix;
        db = new MySQL(Logger.getLogger("Minecraft"), plugin.getMessageHandler().getPrefix(), database, username, password);
        
        if(!(db.isOpen())) {
            db.open();
        }
        
        checkVersion();
        
        initialized = true;
    }

    public CGMySQLDatabaseIO(CGBukkitPlugin plugin, String prefix, String database, String username) throws CGDatabaseException {
        this.plugin = plugin;
        this.prefix = prefix;
        db = new MySQL(Logger.getLogger("Minecraft"), plugin.getMessageHandler().getPrefix(), database, username);
        
        if(!(db.isOpen())) {
            db.open();
        }
        
        checkVersion();
        
        initialized = true;
    }
    
    public CGMySQLDatabaseIO(CGBukkitPlugin plugin, String prefix, String database) throws CGDatabaseException {
        this.plugin = plugin;
        this.prefix = prefix;
        db = new MySQL(Logger.getLogger("Minecraft"), plugin.getMessageHandler().getPrefix(), database);
        
        // Only this constructor checks for a missing connection before opening.
        if(db.getConnection() == null) {
            throw new CGDatabaseException("No connection could be established", "");
        }
        
        if(!(db.isOpen())) {
            db.open();
        }
        
        checkVersion();
        
        initialized = true;
    }

    /**
     * Tracks one version row per name of prefix + plugin name + getPluginSuffix() in
     * __bcversion__. It calls onFirstCreate, onUpgrade or onDowngrade when that row is missing or
     * differs from getVersion(). The hooks' return values are ignored.
     */
    private void checkVersion() throws CGDatabaseException {
        Connection connection = db.getConnection();
        Statement stat = null;
        
        try {
            stat = connection.createStatement();
            // Auto-commit makes each version change persist on its own.
            connection.setAutoCommit(true);
        } catch(SQLException ex) {
            throw new CGDatabaseException("Error when trying to create a statement", "");
        }

        try {
            stat.executeUpdate("CREATE TABLE IF NOT EXISTS `__bcversion__` (  `id` int(11) NOT NULL AUTO_INCREMENT,  `version` int(11) NOT NULL,  `plugin` text NOT NULL,  `ts` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,  PRIMARY KEY (`id`)) ENGINE=MyISAM DEFAULT CHARSET=utf8;");
        } catch(SQLException ex) {
            throw new CGDatabaseException("Error when trying to create version table", "Create statement");
        }

        ResultSet rs = null;
        try {
            // The subquery takes the newest ts across all plugins, so a row matches only when this
            // plugin's row is the newest in the whole table.
            rs = stat.executeQuery("SELECT * FROM `__bcversion__` WHERE plugin = '" + prefix + plugin.getName() + getPluginSuffix() + "' AND ts = (SELECT MAX(ts) FROM `__bcversion__`)");
        } catch (SQLException ex) {
            throw new CGDatabaseException("Error when trying to lookup the database version", "SELECT * FROM `__bcversion__` WHERE plugin = '"+prefix+plugin.getName()+getPluginSuffix()+"' AND ts = (SELECT MAX(ts) FROM `__bcversion__`)");
        }

        try {
            // Moving to the last row makes getRow() the number of matches; 0 means no row was
            // found.
            rs.last();
            if(rs.getRow() <= 0) {
                stat.executeUpdate("INSERT INTO `__bcversion__` (version,plugin,ts) VALUES (" + getVersion() + ",'" + prefix + plugin.getName() + getPluginSuffix() + "',CURRENT_TIMESTAMP);");
                onFirstCreate();
            } else {
                rs.first();
                int dbver = rs.getInt("version");
                if(dbver != getVersion()) {
                    // Any existing row at the current version is removed before a fresh one
                    // stamped now is added. Example: stored 2 and getVersion() 3 inserts 3, then
                    // calls onUpgrade(2).
                    stat.executeUpdate("DELETE FROM `__bcversion__` WHERE plugin = '" + prefix + plugin.getName() + getPluginSuffix() + "' AND version = " + getVersion() + ";");
                    stat.executeUpdate("INSERT INTO `__bcversion__` (version,plugin,ts) VALUES (" + getVersion() + ",'" + prefix + plugin.getName() + getPluginSuffix() + "',CURRENT_TIMESTAMP);");
                    if(getVersion() < dbver)
                        onDowngrade(dbver);
                    else
                        onUpgrade(dbver);
                    
                }
            }
        } catch(SQLException ex) {
            // Any failure while reading or rewriting the version row ends up here.
            ex.printStackTrace();
            throw new CGDatabaseException("Error when working with version info", "unknown, maybe insert or delete.");
        }        
    }

    public String getPluginSuffix() {
        return "";
    }
}
