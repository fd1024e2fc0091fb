/*
 * Checked database exception that also holds a query; getMessage returns the message, a line break
 * and that query, and a null query prints as null.
 */
package eu.evlaria.cgutils.io.database;

public class CGDatabaseException extends Exception {
    private final String message;
    private final String query;
    
    public CGDatabaseException(String msg, String query) {
        super(msg);
        this.message = msg;
        this.query = query;
    }
    
    @Override
    public String getMessage() {
        return message+"\n Query was: "+query;
    }
}
