/*
 * Converts a Bukkit block state to a text record and back, so a block's position, material,
 * tile-entity contents and material data can be stored and rebuilt. serialize joins four fields
 * with the top-level separator: location, material name, a tagged block-state record and a tagged
 * material-data record; the two tagged records use the inner separator between their own fields.
 * The Base64 methods wrap and unwrap that record, and the two interface methods call them.
 * deserialize needs a loaded world at the stored location, because it briefly changes the real
 * block there to read a state of the right class before putting the old block back.
 */
package eu.evlaria.cgutils.bukkit.utils;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.io.CGReadableSerializer;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.CoalType;
import org.bukkit.CropState;
import org.bukkit.DyeColor;
import org.bukkit.GrassSpecies;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NetherWartsState;
import org.bukkit.Note;
import org.bukkit.SandstoneType;
import org.bukkit.SkullType;
import org.bukkit.TreeSpecies;
import org.bukkit.block.Beacon;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.BrewingStand;
import org.bukkit.block.Chest;
import org.bukkit.block.CommandBlock;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Dropper;
import org.bukkit.block.Furnace;
import org.bukkit.block.Hopper;
import org.bukkit.block.Jukebox;
import org.bukkit.block.NoteBlock;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.entity.EntityType;
import org.bukkit.material.Bed;
import org.bukkit.material.Button;
import org.bukkit.material.Cake;
import org.bukkit.material.Cauldron;
import org.bukkit.material.Coal;
import org.bukkit.material.CocoaPlant;
import org.bukkit.material.Command;
import org.bukkit.material.Crops;
import org.bukkit.material.Diode;
import org.bukkit.material.Dye;
import org.bukkit.material.EnderChest;
import org.bukkit.material.FlowerPot;
import org.bukkit.material.Gate;
import org.bukkit.material.Ladder;
import org.bukkit.material.Leaves;
import org.bukkit.material.Lever;
import org.bukkit.material.LongGrass;
import org.bukkit.material.MaterialData;
import org.bukkit.material.MonsterEggs;
import org.bukkit.material.Mushroom;
import org.bukkit.material.NetherWarts;
import org.bukkit.material.PistonBaseMaterial;
import org.bukkit.material.PistonExtensionMaterial;
import org.bukkit.material.PressurePlate;
import org.bukkit.material.Pumpkin;
import org.bukkit.material.Rails;
import org.bukkit.material.RedstoneTorch;
import org.bukkit.material.RedstoneWire;
import org.bukkit.material.Sandstone;
import org.bukkit.material.SimpleAttachableMaterialData;
import org.bukkit.material.SmoothBrick;
import org.bukkit.material.SpawnEgg;
import org.bukkit.material.Stairs;
import org.bukkit.material.Step;
import org.bukkit.material.Torch;
import org.bukkit.material.TrapDoor;
import org.bukkit.material.Tree;
import org.bukkit.material.Tripwire;
import org.bukkit.material.TripwireHook;
import org.bukkit.material.Vine;
import org.bukkit.material.WoodenStep;
import org.bukkit.material.Wool;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * Stateless converter: all its work is done in static methods, and an instance only serves as the
 * CGReadableSerializer entry point.
 */
public class BlockStateSerialization implements CGReadableSerializer {
    
    /**
     * Splits the four top-level fields of a record. String.split treats it as a regex, but none of
     * its characters are regex metacharacters, so it matches literally.
     */
    private static final String SEPERATOR_1 = "&/&";
	/**
	 * Splits the fields inside a block-state or material-data record. It must differ from the
	 * top-level separator so that splitting the outer record leaves the inner records whole.
	 */
	private static final String SEPERATOR_2 = ">/<";
	
	/**
	 * Converts the record's characters to bytes with the platform default charset and
	 * Base64-encodes them with encodeLines. deserializeFromBase64 reverses both steps, also using
	 * the default charset.
	 */
	public static String serializeToBase64(final BlockState bs) {
		return Base64Coder.encodeLines(serialize(bs).getBytes());
	}
	
	/**
	 * Builds "location&/&TYPE&/&blockStateRecord&/&materialDataRecord". A plain block with no tile
	 * entity and unhandled data gives "<loc>&/&STONE&/&UNKNOWN&/&UNKNOWN". The field order here
	 * must match the indexes read in deserialize.
	 */
	public static String serialize(final BlockState bs) {
		final StringBuilder total = new StringBuilder();
		total.append(LocationConverter.getString(bs.getLocation())).append(SEPERATOR_1).append(bs.getType()).append(SEPERATOR_1).append(serializeBlockStateData(bs)).append(SEPERATOR_1).append(serializeMaterialData(bs.getData()));
		return total.toString();
	}
	
	/**
	 * Inverse of serializeToBase64: decodeLines removes the Base64 layer, then deserialize parses
	 * the text.
	 */
	public static BlockState deserializeFromBase64(final CGBukkitPlugin plugin, final String data) throws IOException {
		return deserialize(plugin, new String(Base64Coder.decodeLines(data)));
	}
	
	/**
	 * Rebuilds a BlockState from a record, with split[0] to split[3] in the order serialize wrote
	 * them. The world block is set to the stored material only long enough to obtain a state
	 * object of the matching class. The stored data is then applied to that object, and the
	 * block's previous state is written back.
	 */
	public static BlockState deserialize(final CGBukkitPlugin plugin, final String serialized) {
        final String[] split = serialized.split(SEPERATOR_1);
        final Location bLoc = LocationConverter.getLocation(split[0], plugin);
        // Captures the block as it is now, before setType changes it, so it can be restored at the
        // end.
        final BlockState backup = bLoc.getBlock().getState();
        // Material.valueOf throws IllegalArgumentException when the stored name does not match a
        // Material constant on this server.
        bLoc.getBlock().setType(Material.valueOf(split[1]));
        // Read after setType, so the state is of the subtype matching the new material (for
        // example a Chest). The casts in deserializeAndAddBlockStateData depend on that.
        final BlockState bs = bLoc.getBlock().getState();
        deserializeAndAddBlockStateData(bs, split[2]);
        // The material is parsed again because deserializeMaterialData builds the data object for
        // this exact material.
        final MaterialData md = deserializeMaterialData(Material.valueOf(split[1]), split[3]);
        // setData is skipped when the parser returns null, which happens only when splitting the
        // material-data record leaves no elements.
        if (md != null) {
            bs.setData(md);
        }
        // Forces the captured original state back onto the world block. The prepared state is
        // returned to the caller without being written here.
        backup.update(true);
        return bs;
    }
 
	/**
	 * Produces the tile-entity record: a type tag followed by that type's fields, joined by the
	 * inner separator. The chain stops at the first matching instanceof. Each tag written here
	 * must be matched by a branch in deserializeAndAddBlockStateData that reads the fields at the
	 * same positions.
	 */
	@SuppressWarnings("deprecation")
    private static String serializeBlockStateData(final BlockState bs) {
        final StringBuilder temp = new StringBuilder();
        if (bs instanceof Beacon) {
            temp.append("Beacon");
        } else if (bs instanceof BrewingStand) {
            final BrewingStand brs = (BrewingStand) bs;
            // Field order is tag, brewing time, inventory. The reader expects the inventory at
            // index 2.
            temp.append("BrewingStand").append(SEPERATOR_2).append(brs.getBrewingTime()).append(SEPERATOR_2).append(ItemStackSerialization.serialize(brs.getInventory().getContents()));
        } else if (bs instanceof Chest) {
            final Chest c = (Chest) bs;
            // getBlockInventory holds only this block's slots, so each half of a double chest is
            // stored with its own contents.
            temp.append("Chest").append(SEPERATOR_2).append(ItemStackSerialization.serialize(c.getBlockInventory().getContents()));
        } else if (bs instanceof CommandBlock) {
            final CommandBlock cb = (CommandBlock) bs;
            temp.append("CommandBlock").append(SEPERATOR_2).append(cb.getCommand()).append(SEPERATOR_2).append(cb.getName());
        } else if (bs instanceof CreatureSpawner) {
            final CreatureSpawner cs = (CreatureSpawner) bs;
            // Stores the creature type by name so setCreatureTypeByName can restore it.
            temp.append("CreatureSpawner").append(SEPERATOR_2).append(cs.getCreatureTypeName()).append(SEPERATOR_2).append(cs.getDelay());
        } else if (bs instanceof Dispenser) {
            final Dispenser di = (Dispenser) bs;
            temp.append("Dispenser").append(SEPERATOR_2).append(ItemStackSerialization.serialize(di.getInventory().getContents()));
        } else if (bs instanceof Dropper) {
            final Dropper dr = (Dropper) bs;
            temp.append("Dropper").append(SEPERATOR_2).append(ItemStackSerialization.serialize(dr.getInventory().getContents()));
        } else if (bs instanceof Furnace) {
            final Furnace fu = (Furnace) bs;
            // Furnace field order is tag, inventory, cook time, burn time. The reader parses the
            // last two as shorts.
            temp.append("Furnace").append(SEPERATOR_2).append(ItemStackSerialization.serialize(fu.getInventory().getContents())).append(SEPERATOR_2).append(fu.getCookTime()).append(SEPERATOR_2).append(fu.getBurnTime());
        } else if (bs instanceof Hopper) {
            final Hopper ho = (Hopper) bs;
            temp.append("Hopper").append(SEPERATOR_2).append(ItemStackSerialization.serialize(ho.getInventory().getContents()));
        } else if (bs instanceof Jukebox) {
            final Jukebox jb = (Jukebox) bs;
            // Stores the Material name of the playing record, which the reader turns back with
            // Material.valueOf.
            temp.append("Jukebox").append(SEPERATOR_2).append(jb.getPlaying().toString());
        } else if (bs instanceof NoteBlock) {
            final NoteBlock nb = (NoteBlock) bs;
            // Splits the note into octave, tone name and sharp flag, which are the three arguments
            // of the Note constructor used when reading.
            temp.append("NoteBlock").append(SEPERATOR_2).append(nb.getNote().getOctave()).append(SEPERATOR_2).append(nb.getNote().getTone().toString()).append(SEPERATOR_2).append(nb.getNote().isSharped());
        } else if (bs instanceof Sign) {
            final Sign si = (Sign) bs;
            // Always writes four line fields, even when lines are empty. This is why the reader
            // splits with a negative limit.
            temp.append("Sign").append(SEPERATOR_2).append(si.getLine(0)).append(SEPERATOR_2).append(si.getLine(1)).append(SEPERATOR_2).append(si.getLine(2)).append(SEPERATOR_2).append(si.getLine(3));
        } else if (bs instanceof Skull) {
            final Skull sk = (Skull) bs;
            temp.append("Skull").append(SEPERATOR_2).append(sk.getSkullType().toString()).append(SEPERATOR_2).append(sk.getRotation().toString());
            // The owner field is present only for skulls with an owner, so the record has three or
            // four fields.
            if (sk.hasOwner()) {
                temp.append(SEPERATOR_2).append(sk.getOwner());
            }
        } else {
            // States without a handled tile-entity type are tagged UNKNOWN. The reader has no
            // branch for that tag and leaves the state untouched.
            temp.append("UNKNOWN");
        }
        return temp.toString();
    }
 
	/**
	 * Applies a tile-entity record to bs by matching the tag in split[0], case-insensitively. bs
	 * must be of the class that tag implies, or the cast throws ClassCastException. deserialize
	 * ensures this by setting the block's material first.
	 */
	@SuppressWarnings("deprecation")
    private static void deserializeAndAddBlockStateData(final BlockState bs, final String serialized) {
        // The limit of -1 keeps trailing empty fields. "Sign>/<Hi>/<>/<>/<" becomes five elements,
        // so split[1] to split[4] all exist. Without the limit it would become two, and split[2]
        // would be out of bounds.
        final String[] split = serialized.split(SEPERATOR_2, -1);
        if (split[0].equalsIgnoreCase("Beacon")) {
            // beacons carry no extra state
        } else if (split[0].equalsIgnoreCase("BrewingStand")) {
            final BrewingStand brs = (BrewingStand) bs;
            brs.setBrewingTime(Integer.parseInt(split[1]));
            try {
                // When the inventory fails to decode, the IOException is swallowed and the
                // inventory keeps its current contents. The brewing time set above still stands.
                brs.getInventory().setContents(ItemStackSerialization.deserialize(split[2]));
            } catch (final IOException ex) {
            }
        } else if (split[0].equalsIgnoreCase("Chest")) {
            final Chest c = (Chest) bs;
            try {
                c.getBlockInventory().setContents(ItemStackSerialization.deserialize(split[1]));
            } catch (final IOException ex) {
            }

        } else if (split[0].equalsIgnoreCase("CommandBlock")) {
            final CommandBlock cb = (CommandBlock) bs;
            cb.setCommand(split[1]);
            cb.setName(split[2]);
        } else if (split[0].equalsIgnoreCase("CreatureSpawner")) {
            final CreatureSpawner cs = (CreatureSpawner) bs;
            // Field order matches the writer: type name first, then the delay as an int.
            cs.setCreatureTypeByName(split[1]);
            cs.setDelay(Integer.parseInt(split[2]));
        } else if (split[0].equalsIgnoreCase("Dispenser")) {
            final Dispenser di = (Dispenser) bs;
            try {
                di.getInventory().setContents(ItemStackSerialization.deserialize(split[1]));
            } catch (final IOException ex) {
            }
        } else if (split[0].equalsIgnoreCase("Dropper")) {
            final Dropper dr = (Dropper) bs;
            try {
                dr.getInventory().setContents(ItemStackSerialization.deserialize(split[1]));
            } catch (final IOException ex) {
            }
        } else if (split[0].equalsIgnoreCase("Furnace")) {
            final Furnace fu = (Furnace) bs;
            try {
                fu.getInventory().setContents(ItemStackSerialization.deserialize(split[1]));
            } catch (final IOException ex) {
            }
            // Cook and burn times are parsed as shorts, so values outside -32768 to 32767 throw
            // NumberFormatException.
            fu.setCookTime(Short.parseShort(split[2]));
            fu.setBurnTime(Short.parseShort(split[3]));
        } else if (split[0].equalsIgnoreCase("Hopper")) {
            final Hopper ho = (Hopper) bs;
            try {
                ho.getInventory().setContents(ItemStackSerialization.deserialize(split[1]));
            } catch (final IOException ex) {
            }
        } else if (split[0].equalsIgnoreCase("Jukebox")) {
            final Jukebox jb = (Jukebox) bs;
            jb.setPlaying(Material.valueOf(split[1]));
        } else if (split[0].equalsIgnoreCase("NoteBlock")) {
            final NoteBlock nb = (NoteBlock) bs;
            // Rebuilds the Note from octave, Tone constant name and sharp flag, in the order they
            // were written.
            nb.setNote(new Note(Integer.parseInt(split[1]), Note.Tone.valueOf(split[2]), Boolean.parseBoolean(split[3])));
        } else if (split[0].equalsIgnoreCase("Sign")) {
            final Sign si = (Sign) bs;
            si.setLine(0, split[1]);
            si.setLine(1, split[2]);
            si.setLine(2, split[3]);
            si.setLine(3, split[4]);
        } else if (split[0].equalsIgnoreCase("Skull")) {
            final Skull sk = (Skull) bs;
            sk.setSkullType(SkullType.valueOf(split[1]));
            sk.setRotation(BlockFace.valueOf(split[2]));
            // A skull record has four fields only when an owner was written, so the owner is set
            // only in that case.
            if (split.length > 3) {
                sk.setOwner(split[3]);
            }
        }
    }
 
	/**
	 * Produces the material-data record in the same tag-then-fields form as the tile-entity
	 * record. Tags such as Chest, Furnace, Dispenser, Sign and Skull also appear in the
	 * tile-entity record. They never clash, because each record is parsed by its own method. The
	 * chain stops at the first match, so a class that extends another listed class must be tested
	 * before it.
	 */
	@SuppressWarnings("deprecation")
    private static String serializeMaterialData(final MaterialData data) {
        // A block without material data is stored as an empty field.
        if (data == null) {
            return "";
        }
        final StringBuilder temp = new StringBuilder();
        if (data instanceof Bed) {
            final Bed be = (Bed) data;
            temp.append("Bed").append(SEPERATOR_2).append(be.getFacing().toString()).append(SEPERATOR_2).append(be.isHeadOfBed());
        } else if (data instanceof Cake) {
            final Cake ca = (Cake) data;
            temp.append("Cake").append(SEPERATOR_2).append(ca.getSlicesEaten());
        } else if (data instanceof Cauldron) {
            temp.append("Cauldron");
        } else if (data instanceof Coal) {
            final Coal co = (Coal) data;
            temp.append("Coal").append(SEPERATOR_2).append(co.getType().toString());
        } else if (data instanceof CocoaPlant) {
            final CocoaPlant cp = (CocoaPlant) data;
            temp.append("CocoaPlant").append(SEPERATOR_2).append(cp.getFacing().toString()).append(SEPERATOR_2).append(cp.getSize().toString());
        } else if (data instanceof Command) {
            temp.append("Command");
        } else if (data instanceof Crops) {
            final Crops cr = (Crops) data;
            temp.append("Crops").append(SEPERATOR_2).append(cr.getState().toString());
        } else if (data instanceof Diode) {
            final Diode di = (Diode) data;
            temp.append("Diode").append(SEPERATOR_2).append(di.getDelay()).append(SEPERATOR_2).append(di.getFacing().toString());
        } else if (data instanceof org.bukkit.material.Chest) {
            final org.bukkit.material.Chest ch = (org.bukkit.material.Chest) data;
            // getFacing is appended directly, and the BlockFace constant name written by toString
            // is what BlockFace.valueOf reads back.
            temp.append("Chest").append(SEPERATOR_2).append(ch.getFacing());
        } else if (data instanceof EnderChest) {
            final EnderChest ec = (EnderChest) data;
            temp.append("EnderChest").append(SEPERATOR_2).append(ec.getFacing());
        } else if (data instanceof org.bukkit.material.Furnace) {
            final org.bukkit.material.Furnace fu = (org.bukkit.material.Furnace) data;
            temp.append("Furnace").append(SEPERATOR_2).append(fu.getFacing());
        } else if (data instanceof org.bukkit.material.Dispenser) {
            final org.bukkit.material.Dispenser di = (org.bukkit.material.Dispenser) data;
            temp.append("Dispenser").append(SEPERATOR_2).append(di.getFacing());
        } else if (data instanceof Dye) {
            final Dye dy = (Dye) data;
            temp.append("Dye").append(SEPERATOR_2).append(dy.getColor().toString());
        } else if (data instanceof FlowerPot) {
            final FlowerPot fp = (FlowerPot) data;
            temp.append("FlowerPot");
            if (fp.getContents() != null) {
                // Stores the pot's contents as their item type followed by their own material-data
                // record, with every inner separator replaced by "|<<". For a pot holding WOOL
                // whose record is "Wool>/<RED", this writes "FlowerPot>/<WOOL>/<Wool|<<RED", so
                // the nested fields stay in one outer field.
                temp.append(SEPERATOR_2).append(fp.getContents().getItemType().toString()).append(SEPERATOR_2).append(serializeMaterialData(fp.getContents()).replace(SEPERATOR_2, "|<<"));
            }
        } else if (data instanceof Gate) {
            final Gate ga = (Gate) data;
            temp.append("Gate").append(SEPERATOR_2).append(ga.getFacing().toString()).append(SEPERATOR_2).append(ga.isOpen());
        } else if (data instanceof Leaves) {
            final Leaves le = (Leaves) data;
            temp.append("Leaves").append(SEPERATOR_2).append(le.getSpecies().toString());
        } else if (data instanceof LongGrass) {
            final LongGrass lg = (LongGrass) data;
            temp.append("LongGrass").append(SEPERATOR_2).append(lg.getSpecies().toString());
        } else if (data instanceof Mushroom) {
            final Mushroom mu = (Mushroom) data;
            // Mushroom keeps its raw data byte, which the reader passes back into the Mushroom
            // constructor.
            temp.append("Mushroom").append(SEPERATOR_2).append(mu.getData());
        } else if (data instanceof NetherWarts) {
            final NetherWarts nw = (NetherWarts) data;
            temp.append("NetherWarts").append(SEPERATOR_2).append(nw.getState().toString());
        } else if (data instanceof PistonBaseMaterial) {
            final PistonBaseMaterial pbm = (PistonBaseMaterial) data;
            temp.append("PistonBaseMaterial").append(SEPERATOR_2).append(pbm.getFacing().toString()).append(SEPERATOR_2).append(pbm.isPowered());
        } else if (data instanceof PistonExtensionMaterial) {
            final PistonExtensionMaterial pem = (PistonExtensionMaterial) data;
            temp.append("PistonExtensionMaterial").append(SEPERATOR_2).append(pem.getFacing().toString()).append(SEPERATOR_2).append(pem.isSticky());
        } else if (data instanceof PressurePlate) {
            temp.append("PressurePlate");
        } else if (data instanceof Pumpkin) {
            final Pumpkin pu = (Pumpkin) data;
            temp.append("Pumpkin").append(SEPERATOR_2).append(pu.getFacing().toString());
        } else if (data instanceof Rails) {
            final Rails rail = (Rails) data;
            temp.append("Rails").append(SEPERATOR_2).append(rail.getDirection().toString()).append(SEPERATOR_2).append(rail.isOnSlope());
        } else if (data instanceof RedstoneWire) {
            temp.append("RedstoneWire");
        } else if (data instanceof Sandstone) {
            final Sandstone ss = (Sandstone) data;
            temp.append("Sandstone").append(SEPERATOR_2).append(ss.getType().toString());
        } else if (data instanceof org.bukkit.material.Sign) {
            final org.bukkit.material.Sign si = (org.bukkit.material.Sign) data;
            temp.append("Sign").append(SEPERATOR_2).append(si.getFacing());
        } else if (data instanceof Button) {
            // Button, Ladder, torches and the tripwire hook are read through
            // SimpleAttachableMaterialData, which supplies the getFacing used here.
            final SimpleAttachableMaterialData samd = (SimpleAttachableMaterialData) data;
            temp.append("Button").append(SEPERATOR_2).append(samd.getFacing().toString());
        } else if (data instanceof Ladder) {
            final SimpleAttachableMaterialData samd = (SimpleAttachableMaterialData) data;
            temp.append("Ladder").append(SEPERATOR_2).append(samd.getFacing().toString());
        } else if (data instanceof Lever) {
            final Lever le = (Lever) data;
            temp.append("Lever").append(SEPERATOR_2).append(le.getFacing()).append(SEPERATOR_2).append(le.isPowered());
        } else if (data instanceof RedstoneTorch) {
            final SimpleAttachableMaterialData samd = (SimpleAttachableMaterialData) data;
            temp.append("RedstoneTorch").append(SEPERATOR_2).append(samd.getFacing().toString());
        } else if (data instanceof Torch) {
            final SimpleAttachableMaterialData samd = (SimpleAttachableMaterialData) data;
            temp.append("Torch").append(SEPERATOR_2).append(samd.getFacing().toString());
        } else if (data instanceof TrapDoor) {
            final TrapDoor td = (TrapDoor) data;
            // Field order is facing, inverted, open, matching split[1] to split[3] in the reader.
            temp.append("TrapDoor").append(SEPERATOR_2).append(td.getFacing().toString()).append(SEPERATOR_2).append(td.isInverted()).append(SEPERATOR_2).append(td.isOpen());
        } else if (data instanceof TripwireHook) {
            final SimpleAttachableMaterialData samd = (SimpleAttachableMaterialData) data;
            temp.append("TripwireHook").append(SEPERATOR_2).append(samd.getFacing().toString());
        } else if (data instanceof org.bukkit.material.Skull) {
            final org.bukkit.material.Skull sk = (org.bukkit.material.Skull) data;
            temp.append("Skull").append(SEPERATOR_2).append(sk.getFacing().toString());
        } else if (data instanceof SpawnEgg) {
            final SpawnEgg se = (SpawnEgg) data;
            temp.append("SpawnEgg").append(SEPERATOR_2).append(se.getSpawnedType().toString());
        } else if (data instanceof Stairs) {
            final Stairs st = (Stairs) data;
            temp.append("Stairs").append(SEPERATOR_2).append(st.getFacing()).append(SEPERATOR_2).append(st.isInverted());
        } else if (data instanceof SmoothBrick) {
            final SmoothBrick sb = (SmoothBrick) data;
            temp.append("SmoothBrick").append(SEPERATOR_2).append(sb.getMaterial().toString());
        } else if (data instanceof MonsterEggs) {
            final MonsterEggs me = (MonsterEggs) data;
            temp.append("MonsterEggs").append(SEPERATOR_2).append(me.getMaterial().toString());
        } else if (data instanceof Step) {
            final Step st = (Step) data;
            // Step stores the Material it is textured as, plus the upside-down flag.
            temp.append("Step").append(SEPERATOR_2).append(st.getMaterial()).append(SEPERATOR_2).append(st.isInverted());
        } else if (data instanceof Tree) {
            final Tree tr = (Tree) data;
            temp.append("Tree").append(SEPERATOR_2).append(tr.getSpecies()).append(SEPERATOR_2).append(tr.getDirection());
        } else if (data instanceof Tripwire) {
            temp.append("Tripwire");
        } else if (data instanceof Vine) {
            temp.append("Vine");
        } else if (data instanceof WoodenStep) {
            final WoodenStep ws = (WoodenStep) data;
            temp.append("WoodenStep").append(SEPERATOR_2).append(ws.getSpecies()).append(SEPERATOR_2).append(ws.isInverted());
        } else if (data instanceof Wool) {
            final Wool wo = (Wool) data;
            temp.append("Wool").append(SEPERATOR_2).append(wo.getColor().toString());
        } else if ((data.getItemType() == Material.STAINED_CLAY) || (data.getItemType() == Material.STAINED_GLASS) || (data.getItemType() == Material.STAINED_GLASS_PANE) || (data.getItemType() == Material.CARPET)) {
            temp.append("ColorBlock").append(SEPERATOR_2).append(data.getData());
        } else {
            // Unhandled data is tagged UNKNOWN. The reader then falls through to a plain
            // MaterialData for the material, which drops the stored data value.
            temp.append("UNKNOWN");
        }
        return temp.toString();
    }
 
	/**
	 * Builds a MaterialData for material m from a record, choosing the constructor by tag. Because
	 * each tag is compared for equality, the order of the branches does not affect which one is
	 * taken. An unmatched tag, including UNKNOWN and the empty string written for null data,
	 * reaches the fallback at the end.
	 */
	@SuppressWarnings("deprecation")
    private static MaterialData deserializeMaterialData(final Material m, final String serialized) {
        // There is no negative limit here, so trailing empty fields are dropped. No material-data
        // writer emits an empty trailing field except the one for null data.
        final String[] split = serialized.split(SEPERATOR_2);
        // Guards the case where splitting leaves no elements, so split[0] below always exists.
        if (split.length < 1) {
            return null;
        }
        if (split[0].equalsIgnoreCase("Bed")) {
            final Bed be = new Bed(m);
            be.setFacingDirection(BlockFace.valueOf(split[1]));
            be.setHeadOfBed(Boolean.parseBoolean(split[2]));
            return be;
        }
        if (split[0].equalsIgnoreCase("Cake")) {
            final Cake ca = new Cake(m);
            ca.setSlicesEaten(Integer.parseInt(split[1]));
            return ca;
        }
        if (split[0].equalsIgnoreCase("Cauldron")) {
            return new Cauldron();
        }
        if (split[0].equalsIgnoreCase("Coal")) {
            final Coal co = new Coal(m);
            co.setType(CoalType.valueOf(split[1]));
            return co;
        }
        if (split[0].equalsIgnoreCase("CocoaPlant")) {
            // The writer put facing first and size second, so the indexes are swapped relative to
            // the constructor's argument order.
            return new CocoaPlant(CocoaPlant.CocoaPlantSize.valueOf(split[2]), BlockFace.valueOf(split[1]));
        }
        if (split[0].equalsIgnoreCase("Command")) {
            return new Command(m);
        }
        if (split[0].equalsIgnoreCase("Crops")) {
            final Crops cr = new Crops(m);
            cr.setState(CropState.valueOf(split[1]));
            return cr;
        }
        if (split[0].equalsIgnoreCase("Diode")) {
            final Diode di = new Diode(m);
            di.setDelay(Integer.parseInt(split[1]));
            di.setFacingDirection(BlockFace.valueOf(split[2]));
            return di;
        }
        if (split[0].equalsIgnoreCase("Chest")) {
            final org.bukkit.material.Chest ch = new org.bukkit.material.Chest(m);
            ch.setFacingDirection(BlockFace.valueOf(split[1]));
            return ch;
        }
        if (split[0].equalsIgnoreCase("EnderChest")) {
            final EnderChest ec = new EnderChest(m);
            ec.setFacingDirection(BlockFace.valueOf(split[1]));
            return ec;
        }
        if (split[0].equalsIgnoreCase("Furnace")) {
            final org.bukkit.material.Furnace fu = new org.bukkit.material.Furnace(m);
            fu.setFacingDirection(BlockFace.valueOf(split[1]));
            return fu;
        }
        if (split[0].equalsIgnoreCase("Dispenser")) {
            final org.bukkit.material.Dispenser di = new org.bukkit.material.Dispenser(m);
            di.setFacingDirection(BlockFace.valueOf(split[1]));
            return di;
        }
        if (split[0].equalsIgnoreCase("Dye")) {
            final Dye dy = new Dye(m);
            dy.setColor(DyeColor.valueOf(split[1]));
            return dy;
        }
        if (split[0].equalsIgnoreCase("FlowerPot")) {
            final FlowerPot fp = new FlowerPot(m);
            if (split.length > 1) {
                // Restores "|<<" to the inner separator and parses the nested record recursively,
                // using the stored item type as its material. A pot written without contents has
                // one field and gets none.
                fp.setContents(deserializeMaterialData(Material.valueOf(split[1]), split[2].replace("|<<", SEPERATOR_2)));
            }
            return fp;
        }
        if (split[0].equalsIgnoreCase("Gate")) {
            // Gate, Tripwire, Vine, WoodenStep and Wool are built without m, and TripwireHook and
            // SpawnEgg from their stored field alone.
            final Gate ga = new Gate();
            ga.setFacingDirection(BlockFace.valueOf(split[1]));
            ga.setOpen(Boolean.parseBoolean(split[2]));
            return ga;
        }
        if (split[0].equalsIgnoreCase("Leaves")) {
            final Leaves le = new Leaves(m);
            le.setSpecies(TreeSpecies.valueOf(split[1]));
            return le;
        }
        if (split[0].equalsIgnoreCase("LongGrass")) {
            final LongGrass lg = new LongGrass(m);
            lg.setSpecies(GrassSpecies.valueOf(split[1]));
            return lg;
        }
        if (split[0].equalsIgnoreCase("Mushroom")) {
            return new Mushroom(m, Byte.parseByte(split[1]));
        }
        if (split[0].equalsIgnoreCase("NetherWarts")) {
            final NetherWarts nw = new NetherWarts(m);
            nw.setState(NetherWartsState.valueOf(split[1]));
            return nw;
        }
        if (split[0].equalsIgnoreCase("PistonBaseMaterial")) {
            final PistonBaseMaterial pbm = new PistonBaseMaterial(m);
            pbm.setFacingDirection(BlockFace.valueOf(split[1]));
            pbm.setPowered(Boolean.parseBoolean(split[2]));
            return pbm;
        }
        if (split[0].equalsIgnoreCase("PistonExtensionMaterial")) {
            final PistonExtensionMaterial pem = new PistonExtensionMaterial(m);
            pem.setFacingDirection(BlockFace.valueOf(split[1]));
            pem.setSticky(Boolean.parseBoolean(split[2]));
            return pem;
        }
        if (split[0].equalsIgnoreCase("PressurePlate")) {
            return new PressurePlate(m);
        }
        if (split[0].equalsIgnoreCase("Pumpkin")) {
            final Pumpkin pu = new Pumpkin(m);
            pu.setFacingDirection(BlockFace.valueOf(split[1]));
            return pu;
        }
        if (split[0].equalsIgnoreCase("Rails")) {
            final Rails rail = new Rails(m);
            // Rails takes direction and slope together in one call, in the order they were
            // written.
            rail.setDirection(BlockFace.valueOf(split[1]), Boolean.parseBoolean(split[2]));
            return rail;
        }
        if (split[0].equalsIgnoreCase("RedstoneWire")) {
            return new RedstoneWire(m);
        }
        if (split[0].equalsIgnoreCase("Sandstone")) {
            final Sandstone ss = new Sandstone(m);
            ss.setType(SandstoneType.valueOf(split[1]));
            return ss;
        }
        if (split[0].equalsIgnoreCase("Sign")) {
            final org.bukkit.material.Sign si = new org.bukkit.material.Sign(m);
            si.setFacingDirection(BlockFace.valueOf(split[1]));
            return si;
        }
        if (split[0].equalsIgnoreCase("Button")) {
            final Button bu = new Button(m);
            bu.setFacingDirection(BlockFace.valueOf(split[1]));
            return bu;
        }
        if (split[0].equalsIgnoreCase("Ladder")) {
            final Ladder la = new Ladder(m);
            la.setFacingDirection(BlockFace.valueOf(split[1]));
            return la;
        }
        if (split[0].equalsIgnoreCase("Lever")) {
            final Lever le = new Lever(m);
            le.setFacingDirection(BlockFace.valueOf(split[1]));
            le.setPowered(Boolean.parseBoolean(split[2]));
            return le;
        }
        // Unlike the writer's chain, Torch can come before RedstoneTorch here, because the tags
        // are matched exactly.
        if (split[0].equalsIgnoreCase("Torch")) {
            final Torch to = new Torch(m);
            to.setFacingDirection(BlockFace.valueOf(split[1]));
            return to;
        }
        if (split[0].equalsIgnoreCase("RedstoneTorch")) {
            final RedstoneTorch to = new RedstoneTorch(m);
            to.setFacingDirection(BlockFace.valueOf(split[1]));
            return to;
        }
        if (split[0].equalsIgnoreCase("TrapDoor")) {
            final TrapDoor td = new TrapDoor(m);
            td.setFacingDirection(BlockFace.valueOf(split[1]));
            td.setInverted(Boolean.parseBoolean(split[2]));
            td.setOpen(Boolean.parseBoolean(split[3]));
            return td;
        }
        if (split[0].equalsIgnoreCase("TripwireHook")) {
            return new TripwireHook(BlockFace.valueOf(split[1]));
        }
        if (split[0].equalsIgnoreCase("Skull")) {
            final org.bukkit.material.Skull sk = new org.bukkit.material.Skull(m);
            sk.setFacingDirection(BlockFace.valueOf(split[1]));
            return sk;
        }
        if (split[0].equalsIgnoreCase("SpawnEgg")) {
            // The stored value is an EntityType constant name, which valueOf turns back into the
            // egg's spawned type.
            return new SpawnEgg(EntityType.valueOf(split[1]));
        }
        if (split[0].equalsIgnoreCase("Stairs")) {
            final Stairs st = new Stairs(m);
            st.setFacingDirection(BlockFace.valueOf(split[1]));
            st.setInverted(Boolean.parseBoolean(split[2]));
            return st;
        }
        if (split[0].equalsIgnoreCase("SmoothBrick")) {
            final SmoothBrick sb = new SmoothBrick(m);
            sb.setMaterial(Material.valueOf(split[1]));
            return sb;
        }
        if (split[0].equalsIgnoreCase("MonsterEggs")) {
            final MonsterEggs me = new MonsterEggs(m);
            me.setMaterial(Material.valueOf(split[1]));
            return me;
        }
        if (split[0].equalsIgnoreCase("Step")) {
            final Step st = new Step(m);
            st.setMaterial(Material.valueOf(split[1]));
            st.setInverted(Boolean.parseBoolean(split[2]));
            return st;
        }
        if (split[0].equalsIgnoreCase("Tree")) {
            final Tree tr = new Tree(m);
            tr.setSpecies(TreeSpecies.valueOf(split[1]));
            tr.setDirection(BlockFace.valueOf(split[2]));
            return tr;
        }
        if (split[0].equalsIgnoreCase("Tripwire")) {
            return new Tripwire();
        }
        if (split[0].equalsIgnoreCase("Vine")) {
            return new Vine();
        }
        if (split[0].equalsIgnoreCase("WoodenStep")) {
            final WoodenStep ws = new WoodenStep();
            ws.setSpecies(TreeSpecies.valueOf(split[1]));
            ws.setInverted(Boolean.parseBoolean(split[2]));
            return ws;
        }
        if (split[0].equalsIgnoreCase("Wool")) {
            final Wool wo = new Wool();
            wo.setColor(DyeColor.valueOf(split[1]));
            return wo;
        }
        // Rebuilds a colour block from m and its raw data byte. Byte.parseByte accepts only -128
        // to 127.
        if (split[0].equalsIgnoreCase("ColorBlock")) {
            return new MaterialData(m, Byte.parseByte(split[1]));
        }
        // Any unmatched tag yields a plain MaterialData for m, with no specific data value.
        return new MaterialData(m);
    }
	
	/**
	 * Interface entry point for writing. o must be a BlockState, otherwise the cast throws
	 * ClassCastException.
	 */
	@Override
	public String getReadableSerializedString(final CGPlugin plugin, final Object o) {
		return serializeToBase64((BlockState) o);
	}
	
	/**
	 * Interface entry point for reading. plugin must be a CGBukkitPlugin for the cast to succeed.
	 */
	@Override
	public Object getObjectFromString(final CGPlugin plugin, final String s) {
		try {
			return deserializeFromBase64((CGBukkitPlugin)plugin, s);
		} catch (IOException ex) {
			// An IOException is logged at SEVERE level and turned into a null result. Runtime
			// exceptions from parsing a malformed record are not caught here and reach the caller.
			Logger.getLogger(BlockStateSerialization.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		}
	}

}
