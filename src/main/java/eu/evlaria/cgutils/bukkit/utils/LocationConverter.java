package eu.evlaria.cgutils.bukkit.utils;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.io.CGReadableSerializer;

import org.bukkit.Location;

/**
 * For serializing and deserializing Locations as "world,x,y,z,yaw,pitch". The numbers are written
 * in full, so a location read back equals the one written. Allows to easily store them in the
 * CGBukkit config and database.
 */
public class LocationConverter implements CGReadableSerializer {

    public static String getString(Location l) {
        return l.getWorld().getName() + "," + l.getX() + "," + l.getY() + "," + l.getZ() + "," + l.getYaw() + "," + l.getPitch();
    }

    /**
     * The world is looked up by name on the plugin's server.
     */
    public static Location getLocation(String s, CGBukkitPlugin plugin) {
        String[] split = s.split(",");
        return new Location(plugin.getServer().getWorld(split[0]), Double.parseDouble(split[1]), Double.parseDouble(split[2]),
                Double.parseDouble(split[3]), Float.parseFloat(split[4]), Float.parseFloat(split[5]));
    }

    @Override
    public String getReadableSerializedString(CGPlugin plugin, Object object) {
        return getString((Location) object);
    }

    @Override
    public Object getObjectFromString(CGPlugin plugin, String string) {
        return getLocation(string, (CGBukkitPlugin) plugin);
    }

}
