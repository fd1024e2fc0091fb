/*
 * Describes one horizontal layer of an arena: a selection, a y level, a layer type, the mask of
 * locations it covers, and content whose shape depends on the type. The first constructor
 * snapshots the non-air blocks at its y level into a BLOCKS layer. The second takes content as
 * given and only scans the world to build a mask when none is passed. clearLayer queues air at
 * every mask location on the plugin and starts the plugin's block task; updateMask trims BLOCKS
 * content to the current mask.
 */
package eu.evlaria.multispleef.bukkit.arena;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import eu.evlaria.cgutils.bukkit.utils.BlockAction;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class ArenaLayer {
    
    //Variables
    private final CuboidSelection selection;
    /**
     * The single level scanned by both constructors; the selection's own vertical range is not
     * used in the scans.
     */
    private final int y;
    private final LAYER_TYPE type;
    /**
     * The list is returned as is by getMask, so edits made through it change this layer.
     */
    private final List<Location> mask;
    /**
     * A List<BlockState> for BLOCKS, MIXED_FROM and RANDOM_FROM, and one BlockState for FILLED, as
     * ArenaContentIO casts it.
     */
    private Object content;

    //Modes
    public static enum LAYER_TYPE {
        /**
         * BLOCKS is the only type whose stored content defines its own mask.
         */
        BLOCKS,
        FILLED,
        MIXED_WOOL,
        RANDOM_WOOL,
        MIXED_CLAY,
        RANDOM_CLAY,
        MIXED_GLASS,
        RANDOM_GLASS,
        MIXED_FROM,
        RANDOM_FROM
    }
    
    //Constructors
    public ArenaLayer(CuboidSelection selection, int y, List<Location> mask) {
        // Builds a BLOCKS layer from the world as it is now. A passed mask is kept unchanged and
        // not checked against the captured blocks; a null mask is filled with the location of
        // every captured block.
        this.selection = selection;
        this.y = y; type = LAYER_TYPE.BLOCKS;
        boolean generateMask = mask == null;
        if(generateMask) { this.mask = new ArrayList<>(); }
        else { this.mask = mask; }
        content = new ArrayList<>();
        //Iterate through each region block and store the blockstate of non-air blocks
        for (int i = 0; i < selection.getWidth(); ++i) {
            // Scans width (X) by length (Z) from the minimum corner; with a minimum X of 10 and a
            // width of 5, columns 10 to 14 are read.
            for (int j = 0; j < selection.getLength(); ++j) {
                Block b = selection.getWorld().getBlockAt(i + selection.getMinimumPoint().getBlockX(), y, j + selection.getMinimumPoint().getBlockZ());
                // Air is skipped, so neither the content nor a generated mask includes empty
                // positions.
                if(b.getType() != Material.AIR) {
                    ((ArrayList<BlockState>)content).add(b.getState());
                    if(generateMask) { this.mask.add(b.getLocation()); }
                } 
            }
        }
    }
    
    /**
     * Used by ArenaContentIO when loading, with content already in the shape its type requires. A
     * null mask triggers the same X/Z scan at y, recording non-air locations.
     */
    public ArenaLayer(CuboidSelection selection, int y, LAYER_TYPE type, Object content, List<Location> mask) {
        this.selection = selection;
        this.y = y;
        this.type = type;
        this.content = content;
        boolean generateMask = mask == null;
        if(generateMask) { 
            this.mask = new ArrayList<>();
            //Iterate through each region block and store the location of non-air blocks
            for (int i = 0; i < selection.getWidth(); ++i) {
                for (int j = 0; j < selection.getLength(); ++j) {
                    Block b = selection.getWorld().getBlockAt(i + selection.getMinimumPoint().getBlockX(), y, j + selection.getMinimumPoint().getBlockZ());
                    if(b.getType() != Material.AIR) { this.mask.add(b.getLocation()); }
                }
            }
        }
        else { this.mask = mask; }
    }
    
    //Mask update (removes stored blocks whose location is no longer in the mask)
    public void updateMask() {
        // Only BLOCKS layers tie their content to locations, so other types are left unchanged.
        if(type == LAYER_TYPE.BLOCKS) {
            // Iterates from the end so that removing an element does not shift entries that are
            // still to be checked.
            for (int i = ((ArrayList<BlockState>)content).size()-1; i >= 0; --i) {
                if(!mask.contains(((ArrayList<BlockState>)content).get(i).getLocation())) { ((ArrayList<BlockState>)content).remove(i); }
            }
        }
    }
    
    //Clear layer
    public void clearLayer(MultiSpleefPlugin plugin) {
        // Queues air at each mask location rather than changing blocks here, so the clearing
        // happens when the plugin's block action task runs.
        for(Location l : mask) {
            plugin.getWaitingBlockActions().add(new BlockAction(l, Material.AIR, null));
        }
        // Starts the task after all actions are queued, so that one run can process the whole
        // layer.
        plugin.getBlockActionTask().startIfNotRunning();
    }
    
    //Getters
    public List<Location> getMask() {
        return mask;
    }

    public CuboidSelection getSelection() {
        return selection;
    }

    public int getY() {
        return y;
    }

    public ArenaLayer.LAYER_TYPE getType() {
        return type;
    }

    public Object getContent() {
        return content;
    }
    
    //Setters
    public void setContent(Object content) {
        // The value must match the shape the layer type expects, because the writer casts it
        // without checking.
        this.content = content;
    }
    
}
