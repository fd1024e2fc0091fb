/*
 * Models a spleef arena as horizontal one-block layers, each an ArenaLayer keyed by its Y level,
 * together with string flags, a prize map and a list of game mode names. The YAML mapping stores
 * the non-transient fields, while the load and save handlers move layer content separately through
 * ArenaContentIO, and the upgrade handler rewrites sections saved at older versions. createGame
 * picks the next mode and builds the game by reflection. Block changes are never applied directly:
 * resets and the mask editor queue actions on the plugin's waiting list and then start its block
 * action task. The mask editor expects loadMaskEditor, then saveMask, then closeMaskEditor, and
 * these share tempBackup.
 */
package eu.evlaria.multispleef.bukkit.arena;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import eu.evlaria.cgutils.bukkit.io.yaml.clazz.CGYamlClass;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.CGYamlKey;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.event.CGEventHandler;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.event.CGYamlLoadEvent;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.event.CGYamlSaveEvent;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.event.CGYamlUpgradeEvent;
import eu.evlaria.cgutils.bukkit.utils.AbstractBlockAction;
import eu.evlaria.cgutils.bukkit.utils.BlockAction;
import eu.evlaria.cgutils.io.CGPluginReference;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.game.RunningGame;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/**
 * Version 4 pairs with onArenaUpgrade, which handles sections saved at versions 1, 2 and 3.
 */
@CGYamlClass(filename = "arenas", root = "Arenas", version = 4)
public final class Arena {

	/**
	 * The key is marked generated; the selection constructor sets -1, and onArenaLoad passes the
	 * value to ArenaContentIO to read the layer content.
	 */
	@CGYamlKey(generated = true)
	private int									id;
	private String								name;
	/**
	 * Keys are each layer's Y level. The map is transient, so the YAML mapping skips it and it is
	 * read and written through ArenaContentIO instead.
	 */
	private transient Map<Integer, ArenaLayer>	content;
	/**
	 * Values are strings and are parsed where they are used; aquireDefaultFlags fills gaps from
	 * the plugin config and normalises some entries.
	 */
	private Map<FLAG, String>					flags;
	private Map<Integer, Integer>				prizes;
	private boolean								enabled, editmode;
	private List<String>						gamemodes;
	/**
	 * This must be a key of RunningGame.MODES, because createGame looks up the game class by it.
	 */
	private transient String					nextmode;
	/**
	 * While set, the next createGame keeps nextmode instead of advancing, and clears the lock.
	 */
	private transient boolean					gamemode_locked;
	private transient RunningGame				arenaGame;
	@CGPluginReference
	private MultiSpleefPlugin					plugin;
	/**
	 * Filled by loadMaskEditor and read back by closeMaskEditor to restore blocks that were
	 * covered by mask material.
	 */
	private transient Map<Location, BlockState>	tempBackup;

	/**
	 * This leaves flags, prizes, gamemodes, nextmode and plugin unset, so onArenaLoad and
	 * aquireDefaultFlags work only after those have been filled in.
	 */
	public Arena() {
		this.tempBackup = new HashMap<>();
		this.content = new HashMap<>();
		this.gamemode_locked = false;
	}

	public Arena(final MultiSpleefPlugin plugin) {
		this.tempBackup = new HashMap<>();
		this.content = new HashMap<>();
		this.prizes = new HashMap<>();
		this.gamemodes = new ArrayList<>();
		this.gamemode_locked = false;
		this.nextmode = "";
		this.flags = new HashMap<>();
		this.plugin = plugin;
		aquireDefaultFlags();
	}

	/**
	 * Every known mode is enabled, and the first one starts as nextmode, so RunningGame.MODES must
	 * not be empty.
	 */
	public Arena(final String name, final CuboidSelection selection, final MultiSpleefPlugin plugin) {
		this.id = -1;
		this.name = name;
		this.plugin = plugin;
		this.content = new HashMap<>();
		this.editmode = false;
		this.tempBackup = new HashMap<>();
		this.prizes = new HashMap<>();
		this.gamemodes = new ArrayList<>();
		this.gamemodes.addAll(RunningGame.MODES.keySet());
		this.nextmode = gamemodes.get(0);
		this.gamemode_locked = false;
		// findLayers returns at most one selection per height, so each layer gets its own key.
		for (final CuboidSelection s : findLayers(selection)) {
			content.put(s.getMinimumPoint().getBlockY(), new ArenaLayer(s, s.getMinimumPoint().getBlockY(), null));
		}
		this.flags = new HashMap<>();
		aquireDefaultFlags();
		updateContent();
	}

	/**
	 * Scans every height from the minimum to the maximum Y inclusive across the full X/Z rectangle
	 * and counts non-air blocks. For example, a 10x10 area has 100 blocks per height and needs at
	 * least 26 solid blocks. Each result is one block thick.
	 */
	public static CuboidSelection[] findLayers(final CuboidSelection totalArena) {
		final Location minLoc = totalArena.getMinimumPoint();
		final Location maxLoc = totalArena.getMaximumPoint();
		final int height = maxLoc.getBlockY() - minLoc.getBlockY();
		final ArrayList<CuboidSelection> layers = new ArrayList<>();
		for (int i = 0; i <= height; i++) {
			int blocks = 0;
			int solid = 0;
			for (int j = minLoc.getBlockX(); j <= maxLoc.getBlockX(); j++) {
				for (int k = minLoc.getBlockZ(); k <= maxLoc.getBlockZ(); k++) {
					blocks++;
					if (!totalArena.getWorld().getBlockAt(j, minLoc.getBlockY() + i, k).getType().equals(Material.AIR)) {
						solid++;
					}
				}
			}
			// a height counts as a layer when more than a quarter of its blocks are not air
			if (solid * 4 > blocks) {
				layers.add(new CuboidSelection(totalArena.getWorld(), new Location(totalArena.getWorld(), minLoc.getBlockX(), minLoc.getBlockY() + i, minLoc.getBlockZ()), new Location(totalArena.getWorld(), maxLoc.getBlockX(), minLoc.getBlockY() + i, maxLoc.getBlockZ())));
			}
		}
		return layers.toArray(new CuboidSelection[layers.size()]);
	}

	public Map<Integer, Integer> getPrizes() {
		return prizes;
	}

	/**
	 * Replaces the layer map using the id, fills default flags, and picks a random starting mode.
	 * The gamemodes list must not be empty at this point.
	 */
	@CGEventHandler
	public void onArenaLoad(final CGYamlLoadEvent e) {
		try {
			content = ArenaContentIO.readArenaContent(plugin, id);
		} catch (final IOException ex) {
			// An arena whose layers cannot be read fails to load, so no later save overwrites them.
			throw new UncheckedIOException(ex);
		}
		aquireDefaultFlags();
		// This overrides a stored enabled value, so an arena without a respawn location always
		// loads disabled.
		if (!flags.containsKey(FLAG.RESPAWN_LOC) || flags.get(FLAG.RESPAWN_LOC) == null) {
			enabled = false;
		}
		// Math.random() is below 1, so the index is always in range. With 3 modes it is 0, 1 or 2.
		this.setNextmode(this.getGamemodes().get((int) (Math.random() * this.getGamemodes().size())));
	}

	@CGEventHandler
	public void onArenaSave(final CGYamlSaveEvent e) {
		// Layer content is transient, so it is written here alongside the YAML save.
		ArenaContentIO.writeArenaContent(plugin, this);
	}

	@CGEventHandler
	public void onArenaUpgrade(final CGYamlUpgradeEvent e) {
		// Version 1 kept these settings at the top level. They are copied as strings under "flags"
		// and the old keys are then removed.
		if (e.getFrom() == 1) {
			e.getMySection().set("flags.MAX_PLAYER", e.getMySection().get("MAX_PLAYER").toString());
			e.getMySection().set("flags.MIN_PLAYER", e.getMySection().get("MIN_PLAYER").toString());
			e.getMySection().set("flags.ANTI_CAMP_RADIUS", e.getMySection().get("ANTI_CAMP_RADIUS").toString());
			e.getMySection().set("flags.PLAYER_VOTE", e.getMySection().get("PLAYER_VOTE").toString());
			e.getMySection().set("flags.RESPAWN_LOC", e.getMySection().get("RESPAWN_LOC").toString());
			e.getMySection().set("flags.WINNER_LOC", e.getMySection().get("WINNER_LOC").toString());
			e.getMySection().set("flags.AUTOSTART", e.getMySection().get("AUTOSTART").toString());
			e.getMySection().set("MAX_PLAYER", null);
			e.getMySection().set("MIN_PLAYER", null);
			e.getMySection().set("ANTI_CAMP_RADIUS", null);
			e.getMySection().set("PLAYER_VOTE", null);
			e.getMySection().set("RESPAWN_LOC", null);
			e.getMySection().set("WINNER_LOC", null);
			e.getMySection().set("AUTOSTART", null);
		} else if (e.getFrom() == 2) {
			final List<String> modes = new ArrayList<>();
			modes.addAll(RunningGame.MODES.keySet());
			e.getMySection().set("gamemodes", modes);
		} else if (e.getFrom() == 3) {
			if (e.getMySection().getStringList("gamemodes")
					.containsAll(Arrays.asList("splegg", "powerspleef"))) {
				final List<String> modes = e.getMySection().getStringList("gamemodes");
				modes.add("powersplegg");
				e.getMySection().set("gamemodes", modes);
			}
		}
	}

	/**
	 * A lock is consumed once. Otherwise the mode advances first. The game class needs a public
	 * (Arena, MultiSpleefPlugin) constructor, and any reflection failure is logged and null is
	 * returned, so callers must handle null.
	 */
	public RunningGame createGame() {
		if (gamemode_locked) {
			gamemode_locked = false;
		} else {
			nextGamemode();
		}
		try {
			return (RunningGame) RunningGame.MODES.get(getNextmode()).getConstructor(Arena.class, MultiSpleefPlugin.class)
					.newInstance(this, plugin);
		} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
				| IllegalArgumentException | InvocationTargetException ex) {
			Logger.getLogger(Arena.class.getName()).log(Level.SEVERE, null, ex);
		}
		return null;
	}

	/**
	 * aquireDefaultFlags guarantees the rotation flag is "random" or "order". "random" may repeat
	 * the same mode. "order" wraps around: with modes [a, b, c] and nextmode c, the index becomes
	 * 3, which is at least the size, so a is chosen. A nextmode that is not in the list, such as
	 * "" from the plugin constructor, restarts at the first mode.
	 */
	public void nextGamemode() {
		if (flags.get(FLAG.GAMEMODE_ROTATION).equals("random")) {
			this.setNextmode(this.getGamemodes().get((int) (Math.random() * this.getGamemodes().size())));
		} else if (this.getGamemodes().contains(this.getNextmode())) {
			final int idx = this.getGamemodes().indexOf(this.getNextmode()) + 1;
			if (idx >= this.getGamemodes().size()) {
				this.setNextmode(this.getGamemodes().get(0));
			} else {
				this.setNextmode(this.getGamemodes().get(idx));
			}
		} else {
			this.setNextmode(this.getGamemodes().get(0));
		}
	}

	public void lockGamemode() {
		gamemode_locked = true;
	}

	/**
	 * Missing flags come from the config entry "DefaultConfig.<flag name>". A flag with no config
	 * value stays absent. flags and plugin must already be set.
	 */
	private void aquireDefaultFlags() {
		for (final FLAG f : FLAG.values()) {
			if (!flags.containsKey(f)) {
				final Object def = plugin.getConfig().get("DefaultConfig." + f.name());
				if (def != null) {
					flags.put(f, def.toString());
				}
			}
			if (f == FLAG.GAMEMODE_ROTATION) {
				// Any rotation value other than "random" or "order", or no value at all, becomes
				// "random".
				if (!flags.containsKey(f) || (!flags.get(f).equals("random") && !flags.get(f).equals("order"))) {
					flags.put(f, "random");
				}
			}
			if (f == FLAG.MAX_PLAYER || f == FLAG.MIN_PLAYER) {
				// Player limits must be integer strings, and values below 2 are raised. For
				// example, "1" becomes "2".
				if (flags.containsKey(f) && Integer.parseInt(flags.get(f)) < 2) {
					flags.put(f, "2");
				}
			}
		}
	}

	/**
	 * Builds a box from the lowest layer's world and X/Z extent, running from the lowest layer's Y
	 * to the highest layer's Y plus 5. Layers at 60 and 70 give Y 60 to 75. content must hold at
	 * least one layer, because Collections.min throws on an empty set.
	 */
	public boolean isInArena(final Location l) {
		final int minY = Collections.min(content.keySet());
		final int maxY = Collections.max(content.keySet());
		final World w = content.get(minY).getSelection().getWorld();
		final int minX = content.get(minY).getSelection().getMinimumPoint().getBlockX();
		final int minZ = content.get(minY).getSelection().getMinimumPoint().getBlockZ();
		final int maxX = content.get(minY).getSelection().getMaximumPoint().getBlockX();
		final int maxZ = content.get(minY).getSelection().getMaximumPoint().getBlockZ();
		final CuboidSelection cs = new CuboidSelection(w, new Location(w, minX, minY, minZ), new Location(w, maxX, maxY + 5, maxZ));
		// The location is cut down to block coordinates before the test.
		return cs.contains(new Location(l.getWorld(), l.getBlockX(), l.getBlockY(), l.getBlockZ()));
	}

	public void resetArenaContent() {
		for (final ArenaLayer l : content.values()) {
			resetLayerContent(l);
		}
	}

	/**
	 * Queues one action per block, and nothing changes until the block action task runs. BLOCKS
	 * restores stored states, and FILLED copies one stored state onto every mask location. MIXED
	 * types give each block its own colour, and RANDOM types give the whole layer one colour.
	 * MIXED_FROM and RANDOM_FROM draw from the stored states in the same way. Unknown types queue
	 * nothing.
	 */
	private void resetLayerContent(final ArenaLayer l) {
		switch (l.getType()) {
			case BLOCKS:
				for (final BlockState bs : (ArrayList<BlockState>) l.getContent()) {
					plugin.getWaitingBlockActions().add(new BlockAction(bs.getLocation(), null, bs));
				}
				break;
			case FILLED:
				final BlockState bsc = (BlockState) l.getContent();
				for (final Location loc : l.getMask()) {
					plugin.getWaitingBlockActions().add(new AbstractBlockAction() {
						@Override
						public void execute() {
							loc.getBlock().setType(bsc.getType());
							final BlockState bs = loc.getBlock().getState();
							bs.setRawData(bsc.getRawData());
							bs.update(true);
						}
					});
				}
				break;
			case MIXED_CLAY:
				for (final Location loc : l.getMask()) {
					plugin.getWaitingBlockActions().add(new AbstractBlockAction() {
						@Override
						public void execute() {
							loc.getBlock().setType(Material.STAINED_CLAY);
							final BlockState bs = loc.getBlock().getState();
							// The data value is drawn inside execute, so each block gets its own
							// value from 0 to 15 when it is applied.
							bs.setRawData((byte) (Math.random() * 16));
							bs.update(true);
						}
					});
				}
				break;
			case MIXED_WOOL:
				for (final Location loc : l.getMask()) {
					plugin.getWaitingBlockActions().add(new AbstractBlockAction() {
						@Override
						public void execute() {
							loc.getBlock().setType(Material.WOOL);
							final BlockState bs = loc.getBlock().getState();
							bs.setRawData((byte) (Math.random() * 16));
							bs.update(true);
						}
					});
				}
				break;
			case MIXED_GLASS:
				for (final Location loc : l.getMask()) {
					plugin.getWaitingBlockActions().add(new AbstractBlockAction() {
						@Override
						public void execute() {
							loc.getBlock().setType(Material.STAINED_GLASS);
							final BlockState bs = loc.getBlock().getState();
							bs.setRawData((byte) (Math.random() * 16));
							bs.update(true);
						}
					});
				}
				break;
			case RANDOM_CLAY:
				// The value is drawn once before the loop and passed through the action's
				// parameters, so the whole layer gets one colour.
				final byte data = (byte) (Math.random() * 16);
				for (final Location loc : l.getMask()) {
					plugin.getWaitingBlockActions().add(new AbstractBlockAction(data) {
						@Override
						public void execute() {
							loc.getBlock().setType(Material.STAINED_CLAY);
							final BlockState bs = loc.getBlock().getState();
							bs.setRawData((Byte) additionalParams[0]);
							bs.update(true);
						}
					});
				}
				break;
			case RANDOM_WOOL:
				final byte dataw = (byte) (Math.random() * 16);
				for (final Location loc : l.getMask()) {
					plugin.getWaitingBlockActions().add(new AbstractBlockAction(dataw) {
						@Override
						public void execute() {
							loc.getBlock().setType(Material.WOOL);
							final BlockState bs = loc.getBlock().getState();
							bs.setRawData((Byte) additionalParams[0]);
							bs.update(true);
						}
					});
				}
				break;
			case RANDOM_GLASS:
				final byte datag = (byte) (Math.random() * 16);
				for (final Location loc : l.getMask()) {
					plugin.getWaitingBlockActions().add(new AbstractBlockAction(datag) {
						@Override
						public void execute() {
							loc.getBlock().setType(Material.STAINED_GLASS);
							final BlockState bs = loc.getBlock().getState();
							bs.setRawData((Byte) additionalParams[0]);
							bs.update(true);
						}
					});
				}
				break;
			case MIXED_FROM:
				ArrayList<BlockState> mixedfromcontent = (ArrayList<BlockState>) l.getContent();
				for (final Location loc : l.getMask()) {
					// A source state is chosen per location when the action is queued, not when it
					// runs.
					BlockState rnd = mixedfromcontent.get((int) (Math.random() * mixedfromcontent.size()));
					plugin.getWaitingBlockActions().add(new AbstractBlockAction() {
						@Override
						public void execute() {
							// The type is applied first, and the state is fetched again, so the
							// data is set on the block's new state.
							BlockState bs = loc.getBlock().getState();
							bs.setType(rnd.getType());
							bs.update(true);
							bs = loc.getBlock().getState();
							bs.setData(rnd.getData());
							bs.update(true);
						}
					});
				}
				break;
			case RANDOM_FROM:
				ArrayList<BlockState> randomfromcontent = (ArrayList<BlockState>) l.getContent();
				// A single source state is chosen for the whole layer.
				final BlockState rnd = randomfromcontent.get((int) (Math.random() * randomfromcontent.size()));
				for (final Location loc : l.getMask()) {
					plugin.getWaitingBlockActions().add(new AbstractBlockAction() {
						@Override
						public void execute() {
							BlockState bs = loc.getBlock().getState();
							bs.setType(rnd.getType());
							bs.update(true);
							bs = loc.getBlock().getState();
							bs.setData(rnd.getData());
							bs.update(true);
						}
					});
				}
				break;
			default:
				break;
		}
		// The task is started even when no action was queued.
		plugin.getBlockActionTask().startIfNotRunning();
	}

	/**
	 * For BLOCKS layers, each stored state is replaced with the block now at its X/Z on the
	 * layer's Y. The replacement does not change the list size, so the for-each loop keeps
	 * iterating.
	 */
	public void updateContent() {
		for (final ArenaLayer l : content.values()) {
			if (l.getType() == ArenaLayer.LAYER_TYPE.BLOCKS) {
				for (final BlockState bs : (ArrayList<BlockState>) l.getContent()) {
					final Block b = l.getSelection().getWorld().getBlockAt(bs.getX(), l.getY(), bs.getZ());
					((ArrayList<BlockState>) l.getContent()).set(((ArrayList<BlockState>) l.getContent()).indexOf(bs), b.getState());
				}
			}
		}
	}

	/**
	 * Clears the backup and queues a reset of BLOCKS layers. It then records the state of every
	 * block in each layer's rectangle and queues mask material onto each mask location, so editors
	 * see the current mask.
	 */
	public void loadMaskEditor() {
		this.tempBackup.clear();
		for (final ArenaLayer al : content.values()) {
			if (al.getType() == ArenaLayer.LAYER_TYPE.BLOCKS) {
				resetLayerContent(al);
			}
			// Covers width times length blocks from the selection's minimum corner, on the layer's
			// Y.
			for (int i = 0; i < al.getSelection().getWidth(); i++) {
				for (int j = 0; j < al.getSelection().getLength(); j++) {
					final Location l = new Location(al.getSelection().getWorld(), al.getSelection().getMinimumPoint().getBlockX() + i, al.getY(), al.getSelection().getMinimumPoint().getBlockZ() + j);
					tempBackup.put(l, l.getBlock().getState());
				}
			}
			// The reset above is only queued, so the blocks of a BLOCKS layer are backed up as stored.
			if (al.getType() == ArenaLayer.LAYER_TYPE.BLOCKS) {
				for (final BlockState bs : (ArrayList<BlockState>) al.getContent()) {
					tempBackup.put(bs.getLocation(), bs);
				}
			}
			for (final Location l : al.getMask()) {
				plugin.getWaitingBlockActions().add(new BlockAction(l, plugin.getMaskMaterial(), null));
			}
		}
		plugin.getBlockActionTask().startIfNotRunning();
	}

	/**
	 * Rebuilds each mask from blocks that currently have the mask material inside the layer
	 * rectangle, then drops layers whose mask is empty.
	 */
	public void saveMask() {
		final List<ArenaLayer> toDelete = new ArrayList<>();
		for (final ArenaLayer al : content.values()) {
			al.getMask().clear();
			for (int i = 0; i < al.getSelection().getWidth(); i++) {
				for (int j = 0; j < al.getSelection().getLength(); j++) {
					final Location l = new Location(al.getSelection().getWorld(), al.getSelection().getMinimumPoint().getBlockX() + i, al.getY(), al.getSelection().getMinimumPoint().getBlockZ() + j);
					if (l.getBlock().getType() == plugin.getMaskMaterial()) {
						al.getMask().add(l);
					}
				}
			}
			if (al.getMask().isEmpty()) {
				toDelete.add(al);
			}
			if (al.getType() == ArenaLayer.LAYER_TYPE.BLOCKS) {
				al.updateMask();
			}
		}
		// Layers are removed after the loop, because removing entries from the HashMap while
		// iterating its values would throw ConcurrentModificationException.
		for (final ArenaLayer al : toDelete) {
			content.remove(al.getY());
		}
	}

	/**
	 * Queues the backed-up state at every location in the current mask, using the backup taken by
	 * loadMaskEditor.
	 */
	public void closeMaskEditor() {
		for (final ArenaLayer al : content.values()) {
			for (final Location l : al.getMask()) {
				plugin.getWaitingBlockActions().add(new BlockAction(l, null, tempBackup.get(l)));
			}
		}
		plugin.getBlockActionTask().startIfNotRunning();
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * This returns the live map, so changes by callers affect isInArena, resets and saving.
	 */
	public Map<Integer, ArenaLayer> getContent() {
		return content;
	}

	public Map<FLAG, String> getFlags() {
		return flags;
	}

	public RunningGame getArenaGame() {
		return arenaGame;
	}

	public void setArenaGame(final RunningGame arenaGame) {
		this.arenaGame = arenaGame;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public boolean isEditmode() {
		return editmode;
	}

	public void setEditmode(final boolean editmode) {
		this.editmode = editmode;
	}

	public List<String> getGamemodes() {
		return this.gamemodes;
	}

	public String getNextmode() {
		return nextmode;
	}

	public void setNextmode(final String nextmode) {
		this.nextmode = nextmode;
	}

	public Map<Location, BlockState> getTempBackup() {
		return tempBackup;
	}

	/**
	 * The constant names also serve as config keys under "DefaultConfig." and as keys under
	 * "flags" in the arena section.
	 */
	public enum FLAG {
		MAX_PLAYER,
		MIN_PLAYER,
		ANTI_CAMP_RADIUS,
		PLAYER_VOTE,
		RESPAWN_LOC,
		WINNER_LOC,
		AUTOSTART,
		COUNTDOWN,
		GAMEMODE_ROTATION,
		FEE;
	}
}
