/*
 * Saves and loads an arena's layers as a gzip-compressed text file in which every line is one
 * Base64-encoded value. The file starts with a format version line, then holds each layer in turn:
 * its type, y level, and minimum and maximum selection corners, then its content, then, for every
 * type except BLOCKS, its mask locations. The content is a single block state for FILLED, and for
 * BLOCKS, MIXED_FROM and RANDOM_FROM it is a list closed by an end marker. The reader must consume
 * lines in exactly the order the writer emits them, so any change to one side has to be mirrored
 * in the other. Both sides find the file for an arena id through the same path helper.
 */
package eu.evlaria.multispleef.bukkit.arena;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import eu.evlaria.cgutils.bukkit.utils.BlockStateSerialization;
import eu.evlaria.cgutils.bukkit.utils.LocationConverter;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class ArenaContentIO {
    
    //Reading
    public static Map<Integer, ArenaLayer> readArenaContent(MultiSpleefPlugin plugin, int arenaId) throws FileNotFoundException, IOException {
        //Setup return variable
        Map<Integer, ArenaLayer> content = new HashMap<Integer, ArenaLayer>();
        
        //Setup streams
        BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(new File(buildArenaFilePath(plugin, arenaId))))));

        //Make sure the arena data format matches and read the data
        if (!br.readLine().equals(Base64Coder.encodeString("1"))) { br.close(); return null; }
        // Holds each line that should begin a new layer; a null (end of file) or an empty line
        // ends the layer loop.
        String s;
        while ((s = br.readLine()) != null && !s.equals("")) {
            //Setup layer info container
            ArenaLayer.LAYER_TYPE type;
            int y;
            Location minL;
            Location maxL;
            Object lcontent = null;
            List<Location> mask = new ArrayList<Location>();
            String temp = "";
            
            //Get layer info
            type = ArenaLayer.LAYER_TYPE.valueOf(Base64Coder.decodeString(s));
            // The y level doubles as the key of the result map, so a second layer with the same y
            // replaces the first.
            y = Integer.parseInt(Base64Coder.decodeString(br.readLine()));
            minL = LocationConverter.getLocation(Base64Coder.decodeString(br.readLine()), plugin);
            maxL = LocationConverter.getLocation(Base64Coder.decodeString(br.readLine()), plugin);
            
            //Get layer content
            switch(type) {
                case BLOCKS:
                    lcontent = new ArrayList<BlockState>();
                    ArrayList<BlockState> al = (ArrayList<BlockState>)lcontent;
                    // The end marker is compared after decoding, so it is written encoded like
                    // every other line.
                    while (!(temp = Base64Coder.decodeString(br.readLine())).equals("</>END</>")) { 
                        BlockState bs = BlockStateSerialization.deserialize(plugin, temp);
                        al.add(bs);
                        mask.add(bs.getLocation());
                    }
                    break;
                case FILLED:
                    // A FILLED layer stores one block state on one line with no end marker.
                    lcontent = BlockStateSerialization.deserialize(plugin, Base64Coder.decodeString(br.readLine()));
                    break;
                case MIXED_FROM:
                case RANDOM_FROM:
                    lcontent = new ArrayList<BlockState>();
                    al = (ArrayList<BlockState>)lcontent;
                    while (!(temp = Base64Coder.decodeString(br.readLine())).equals("</>END</>")) { 
                        al.add(BlockStateSerialization.deserialize(plugin, temp));
                    }
                    break;
            }
            
            //Load mask data except when layer type is BLOCKS
            if(type != ArenaLayer.LAYER_TYPE.BLOCKS) {
                // For BLOCKS the mask was already rebuilt from the block states' locations above,
                // so only the other types read a stored mask list.
                while (!(temp = Base64Coder.decodeString(br.readLine())).equals("</>END</>")) { 
                    mask.add(LocationConverter.getLocation(temp, plugin));
                }
            } 
            
            //Create layer object and add the layer to the result map
            content.put(y, new ArenaLayer(new CuboidSelection(minL.getWorld(), minL, maxL), y, type, lcontent, mask));
        }
        // The reader is closed here only after the loop finishes normally.
        br.close();
        
        //Return saved layers
        return content;     
    }
    
    //Writing
    public static void writeArenaContent(MultiSpleefPlugin plugin, Arena a) {
        writeArenaContent(plugin, a.getId(), a.getContent());
    }
    
    /**
     * Overwrites any existing file for the arena, because FileOutputStream truncates it. Layers
     * are written in the map's iteration order, which does not matter on reading, since layers are
     * keyed by their y level again.
     */
    public static void writeArenaContent(MultiSpleefPlugin plugin, int arenaId, Map<Integer, ArenaLayer> content)  {
        try {
            //Getting file
            final File f = new File(buildArenaFilePath(plugin, arenaId));
            // Creates the ArenaData folder first, so that the file can be created inside it.
            if(!f.exists()) { new File(getArenaFileRootPath(plugin)).mkdirs(); f.createNewFile(); }
            
            //Setting up writer
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(f))));

            //Writing content format to file
            writer.println(Base64Coder.encodeString("1")); //Data format version
            
            //Write layer content for each layer
            for(ArenaLayer al : content.values()) {
                //Write layer info
                writer.println(Base64Coder.encodeString(al.getType().toString()));
                // The y is written as text, for example "64", and read back with Integer.parseInt.
                writer.println(Base64Coder.encodeString(al.getY() + ""));
                writer.println(Base64Coder.encodeString(LocationConverter.getString(al.getSelection().getMinimumPoint())));
                writer.println(Base64Coder.encodeString(LocationConverter.getString(al.getSelection().getMaximumPoint())));
                //Write layer content
                switch(al.getType()) {
                    case BLOCKS:
                        // Content is cast to a list of block states, so a BLOCKS layer's content
                        // must have that shape.
                        for(BlockState bs : (ArrayList<BlockState>)al.getContent()) { writer.println(Base64Coder.encodeString(BlockStateSerialization.serialize(bs))); }
                        writer.println(Base64Coder.encodeString("</>END</>")); //End marker
                        break;
                    case FILLED:
                        // FILLED content must be a single BlockState, mirroring the single line
                        // the reader expects.
                        writer.println(Base64Coder.encodeString(BlockStateSerialization.serialize((BlockState)al.getContent())));
                        break;
                    case MIXED_FROM:
                    case RANDOM_FROM:
                        // Written exactly like BLOCKS content. On reading, however, these states
                        // are not added to the mask, because the mask list follows.
                        for(BlockState bs : (ArrayList<BlockState>)al.getContent()) { writer.println(Base64Coder.encodeString(BlockStateSerialization.serialize(bs))); }
                        writer.println(Base64Coder.encodeString("</>END</>")); //End marker
                        break;
                }
                
                //Write mask data except when layer type is BLOCKS
                if(al.getType() != ArenaLayer.LAYER_TYPE.BLOCKS) {
                    for(Location l : al.getMask()) {
                        writer.println(Base64Coder.encodeString(LocationConverter.getString(l)));
                    } 
                    // Closes the mask list; types that match no case above still get this mask
                    // section, but no content lines.
                    writer.println(Base64Coder.encodeString("</>END</>")); //End marker
                }
            }
            
            
            //Closing writer
            writer.close();
        } catch (IOException ex) {
            // I/O failures are logged at SEVERE and not rethrown, so callers are not told that the
            // save failed.
            Logger.getLogger(ArenaContentIO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    //Delete arena content file
    public static void deleteArenaData(MultiSpleefPlugin plugin, int arenaID) {
        File f = new File(buildArenaFilePath(plugin, arenaID));
        // Does nothing when the arena has no stored content.
        if(f.exists()) { f.delete(); }
    }
    
    //Helper methods
    private static String buildArenaFilePath(MultiSpleefPlugin plugin, int arenaId) {
        // For arena id 7 this gives <data folder>/ArenaData/Arena7.bcsdata.
        return plugin.getDataFolder() + File.separator + "ArenaData" + File.separator +  "Arena" + arenaId + ".bcsdata";
    }
    
    /**
     * Must name the same folder that buildArenaFilePath places files in, since writing creates it
     * through this path.
     */
    private static String getArenaFileRootPath(MultiSpleefPlugin plugin) {
        return plugin.getDataFolder() + File.separator + "ArenaData";
    }
    
}
