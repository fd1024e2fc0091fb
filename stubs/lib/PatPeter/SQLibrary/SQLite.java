/* Stand-in for SQLibrary (lib.PatPeter.SQLibrary.SQLite) on sqlite-jdbc: the file <name>.db in the
 * given folder. */
package lib.PatPeter.SQLibrary;

import java.io.File;
import java.util.logging.Logger;

public class SQLite extends Database {

    private final File file;

    public SQLite(Logger log, String prefix, String directory, String filename) {
        super(log, prefix);
        new File(directory).mkdirs();
        this.file = new File(directory, filename + ".db");
    }

    @Override
    protected String url() {
        return "jdbc:sqlite:" + file.getAbsolutePath();
    }

    @Override
    protected String user() {
        return null;
    }

    @Override
    protected String password() {
        return null;
    }
}
