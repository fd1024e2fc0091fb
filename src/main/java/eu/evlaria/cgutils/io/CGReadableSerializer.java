/*
 * Converts objects to readable strings and back, with a plugin passed to both calls.
 */
package eu.evlaria.cgutils.io;

import eu.evlaria.cgutils.CGPlugin;

public interface CGReadableSerializer {

    public String getReadableSerializedString(CGPlugin plugin, Object object);
    public Object getObjectFromString(CGPlugin plugin, String s);
}
