/*
 * Turns a WorldEdit cuboid selection into text made of its minimum and maximum corner location
 * strings joined by ';', and rebuilds the selection from that text; register adds it to the
 * plugin's readable serializers for CuboidSelection.
 */
package eu.evlaria.cgutils.bukkit.utils;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.io.CGReadableSerializer;

/**
 * For serializing and deserializing CuboidSelections. Allows to easily store them in the CGBukkit config and database.
 */
public class CuboidSelectionSerialization implements CGReadableSerializer {

    @Override
    public String getReadableSerializedString(CGPlugin plugin, Object object) {
        CuboidSelection sel = (CuboidSelection) object;
        return LocationConverter.getString(sel.getMinimumPoint()) + ";"
                + LocationConverter.getString(sel.getMaximumPoint());
    }

    @Override
    public Object getObjectFromString(CGPlugin plugin, String string) {
        // The text must hold a ';', or split[1] below is out of range.
        String[] split = string.split(";");
        // The selection's world comes from the first, minimum, corner.
        return new CuboidSelection(LocationConverter.getLocation(split[0], (CGBukkitPlugin) plugin).getWorld(),
                LocationConverter.getLocation(split[0], (CGBukkitPlugin) plugin),
                LocationConverter.getLocation(split[1], (CGBukkitPlugin) plugin));
    }
    
    public void register(CGBukkitPlugin plugin) {
        // An already registered serializer for this class is kept, not replaced.
        if (!plugin.getReadableSerializers().containsKey(CuboidSelection.class)) {
            plugin.registerReadableSerializerClass(CuboidSelection.class, this);
        }
    }

}
