/*
 * Pairs a raw query string with its kind from the CGQueryType enum.
 */
package eu.evlaria.cgutils.io.database;

public interface CGQuery {
    enum CGQueryType {
        QUERY,
        MANIPULATION,
        MANIPULATION_WITH_RESULT,
        DEFINITION
    }

    String getRawQuery();

    CGQueryType getType();
}
