/* Stand-in for SQLibrary (lib.PatPeter.SQLibrary.Database): one JDBC connection. */
package lib.PatPeter.SQLibrary;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Database {

    private final Logger log;
    private final String prefix;
    private Connection connection;

    protected Database(Logger log, String prefix) {
        this.log = log;
        this.prefix = prefix;
    }

    /** The JDBC URL of this database. */
    protected abstract String url();

    protected abstract String user();

    protected abstract String password();

    public boolean open() {
        try {
            connection = DriverManager.getConnection(url(), user(), password());
            return true;
        } catch (SQLException e) {
            log.log(Level.SEVERE, prefix + "Could not open the database: " + e.getMessage());
            return false;
        }
    }

    public boolean isOpen() {
        try {
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public PreparedStatement prepare(String query) throws SQLException {
        return connection.prepareStatement(query);
    }
}
