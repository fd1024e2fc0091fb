/*
 * Anything whose permissions can be tested by string, as CGPermissionHandler does.
 */
package eu.evlaria.cgutils.platform;

public interface Permissible {

    public boolean hasPermission(String s);
}
