/* Stand-in for SQLibrary (lib.PatPeter.SQLibrary.MySQL) on mysql-connector-j. Result sets may be
 * navigated with first()/last()/getRow(), as the callers do. */
package lib.PatPeter.SQLibrary;

import java.util.logging.Logger;

public class MySQL extends Database {

    private final String host, database, username, password;
    private final int port;

    public MySQL(Logger log, String prefix, String host, int port, String database, String username, String password) {
        super(log, prefix);
        this.host = host;
        this.port = port;
        this.database = database;
        this.username = username;
        this.password = password;
    }

    public MySQL(Logger log, String prefix, String database, String username, String password) {
        this(log, prefix, "localhost", 3306, database, username, password);
    }

    public MySQL(Logger log, String prefix, String database, String username) {
        this(log, prefix, database, username, "");
    }

    public MySQL(Logger log, String prefix, String database) {
        this(log, prefix, database, "root");
    }

    @Override
    protected String url() {
        return "jdbc:mysql://" + host + ":" + port + "/" + database + "?scrollTolerantForwardOnly=true&connectTimeout=5000";
    }

    @Override
    protected String user() {
        return username;
    }

    @Override
    protected String password() {
        return password;
    }
}
