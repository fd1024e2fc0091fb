/*
 * A command source that also has a UUID and an online flag.
 */
package eu.evlaria.cgutils.platform;

import java.util.UUID;

public interface Player extends CommandSource {

    public UUID getUUID();

    public boolean isOnline();

}
