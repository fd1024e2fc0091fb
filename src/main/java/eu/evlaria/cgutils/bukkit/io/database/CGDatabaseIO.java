/*
 * Base for the SQL storage classes: subclass constructors open the Database, set the table prefix
 * and plugin, and set initialized once their version check is done. prepare then turns CGQuery
 * objects into prepared statements on that connection.
 */
package eu.evlaria.cgutils.bukkit.io.database;

import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.io.CGIO;
import eu.evlaria.cgutils.io.database.CGDatabaseException;
import eu.evlaria.cgutils.io.database.CGQuery;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.PatPeter.SQLibrary.Database;

public abstract class CGDatabaseIO implements CGIO {
    protected Database db;
    protected String prefix;
    protected CGBukkitPlugin plugin;
    protected boolean initialized;
    
    public boolean isConnected() {
        return db != null;
    }
 
    public PreparedStatement prepare(CGQuery query) throws CGDatabaseException {
        if(!initialized)
            throw new CGDatabaseException("Database is not initialized!", "");
        
        try {
            // Reopens a closed connection so a connection dropped between queries does not fail
            // the call.
            if(getDb().getConnection().isClosed())
                getDb().open();
            
            // The raw query is a format string taking the prefix, e.g. prefix "cg_" turns "SELECT
            // * FROM %susers" into "SELECT * FROM cg_users". Only MANIPULATION_WITH_RESULT asks
            // the driver for generated keys.
            if(query.getType() != CGQuery.CGQueryType.MANIPULATION_WITH_RESULT)
                return getDb().prepare(String.format(query.getRawQuery(), prefix));
            else
                return getDb().getConnection().prepareStatement(String.format(query.getRawQuery(), prefix), Statement.RETURN_GENERATED_KEYS);
        } catch(SQLException e) {
            // The SQL error is logged here, and only the raw query text travels in the thrown
            // exception.
            Logger.getGlobal().log(Level.SEVERE, e.getMessage());
            throw new CGDatabaseException("Exception when executing query!", query.getRawQuery());
        }
    }

    public Database getDb() {
        return db;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
