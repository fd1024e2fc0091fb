/* Stand-in for the Bukkit server API (org.bukkit.OfflinePlayer). */
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();

    boolean isOnline();

    boolean isOp();

    /** The online player, or null while offline. */
    Player getPlayer();
}
