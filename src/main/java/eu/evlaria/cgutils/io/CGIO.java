/*
 * Versioned-data hooks for first creation, upgrade and downgrade, plus reporting the current
 * version.
 */
package eu.evlaria.cgutils.io;

public interface CGIO {

    void onFirstCreate();

    boolean onDowngrade(int version);

    boolean onUpgrade(int version);

    int getVersion();
}
