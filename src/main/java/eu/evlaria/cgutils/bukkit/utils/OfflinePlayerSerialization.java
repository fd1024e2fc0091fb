package eu.evlaria.cgutils.bukkit.utils;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.io.CGReadableSerializer;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

/**
 * For serializing and deserializing OfflinePlayers. Just uses the UUID. Allows to easily store them in the CGBukkit
 * config and database.
 */
public class OfflinePlayerSerialization implements CGReadableSerializer {

    @Override
    public String getReadableSerializedString(CGPlugin plugin, Object object) {
        // Only the UUID is stored, in its canonical string form, so name changes don't affect the
        // stored value.
        return ((OfflinePlayer) object).getUniqueId().toString();
    }

    @Override
    public Object getObjectFromString(CGPlugin plugin, String string) {
        // A malformed string makes UUID.fromString throw IllegalArgumentException. The plugin must
        // be a CGBukkitPlugin.
        return ((CGBukkitPlugin) plugin).getServer().getOfflinePlayer(UUID.fromString(string));
    }

}
