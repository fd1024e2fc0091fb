/*
 * Static command handlers that create, configure, reload and inspect spleef arenas held in the
 * plugin's arena map, which is keyed by arena id. Each handler checks its input, changes the Arena
 * in memory and persists the changed part through the plugin's YAML store, either the whole arena
 * or one named field such as "enabled", "flags" or "gamemodes". Most handlers then refresh the
 * sign walls and send the sender one result message. Layer edits work on the Arena's layer map,
 * keyed by Y, and are written with ArenaContentIO. getArena and findArenaByLocation are the shared
 * lookups behind the name-clash and overlap checks, and editMask must run before saveMask, which
 * refuses an arena not in edit mode.
 */
package eu.evlaria.multispleef.bukkit.arena;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.bukkit.selections.Selection;

import eu.evlaria.cgutils.bukkit.io.yaml.clazz.CGYamlIOException;
import eu.evlaria.cgutils.bukkit.utils.LocationConverter;
import eu.evlaria.cgutils.message.MessageHandler.MESSAGE_TYPE;
import eu.evlaria.cgutils.platform.CommandSource;
import eu.evlaria.cgutils.platform.Player;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.SpleefMessage;
import eu.evlaria.multispleef.bukkit.arena.Arena.FLAG;
import eu.evlaria.multispleef.bukkit.game.RunningGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;

/**
 * Holds no state of its own; every method works on the arena map, store, config and message
 * handler reached through the plugin argument.
 */
public class ArenaManager {

    /**
     * Builds a new arena from the caller's cuboid WorldEdit selection, optionally named by
     * args[0]. A name clash, a missing or non-cuboid selection, a corner inside an existing arena,
     * or a selection with no layers each stops with an error before anything is saved.
     */
    public static void createArena(MultiSpleefPlugin plugin, Player p, String[] args) {

        // getArena matches ids as well as names, so a requested name like "3" counts as taken
        // while arena 3 exists.
        if(args.length > 0 && getArena(plugin, args[0]) != null) {
            plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_ALREADY_EXISTS, p, MESSAGE_TYPE.ERROR);
            return;
        }

        WorldEditPlugin worldEdit = (WorldEditPlugin) plugin.getServer().getPluginManager().getPlugin("WorldEdit");

        // The platform player p is mapped back to its Bukkit player because getSelection takes a
        // Bukkit player; a null result means no selection was made.
        Selection sel = worldEdit.getSelection((org.bukkit.entity.Player) plugin.getPlatformManager().getPlatformPlayer(p));
        if(sel == null) {
            plugin.getMessageHandler().sendMessage(SpleefMessage.NO_SELECTION, p, MESSAGE_TYPE.ERROR);
            return;
        }
        if(!(sel instanceof CuboidSelection)) {
            plugin.getMessageHandler().sendMessage(SpleefMessage.NO_CUBOID_SELECTION, p, MESSAGE_TYPE.ERROR);
            return;
        }

        // The other corners are built from the minimum point plus width, height or length minus
        // one, because those sizes count blocks inclusively: a selection starting at x=0 with
        // width 10 ends at x=9. Any corner that findArenaByLocation places in an arena sends the
        // overlap error from the else branch.
        Location minp = sel.getMinimumPoint();

        // Check if none of the 8 selection points is already in an arena
        if(findArenaByLocation(plugin, minp) == null &&
           findArenaByLocation(plugin, new Location(sel.getWorld(), minp.getBlockX()+sel.getWidth()-1, minp.getBlockY(), minp.getBlockZ())) == null &&
           findArenaByLocation(plugin, new Location(sel.getWorld(), minp.getBlockX(), minp.getBlockY()+sel.getHeight()-1, minp.getBlockZ())) == null &&
           findArenaByLocation(plugin, new Location(sel.getWorld(), minp.getBlockX(), minp.getBlockY(), minp.getBlockZ()+sel.getLength()-1)) == null &&
           findArenaByLocation(plugin, new Location(sel.getWorld(), minp.getBlockX()+sel.getWidth()-1, minp.getBlockY()+sel.getHeight()-1, minp.getBlockZ())) == null &&
           findArenaByLocation(plugin, new Location(sel.getWorld(), minp.getBlockX(), minp.getBlockY()+sel.getHeight()-1, minp.getBlockZ()+sel.getLength()-1)) == null &&
           findArenaByLocation(plugin, new Location(sel.getWorld(), minp.getBlockX()+sel.getWidth()-1, minp.getBlockY(), minp.getBlockZ()+sel.getLength()-1)) == null &&
           findArenaByLocation(plugin, sel.getMaximumPoint()) == null) {

            // With no argument the arena starts with an empty name. Whether getContent is empty
            // right after construction decides whether the selection held a usable layer.
            Arena a = new Arena(args.length > 0 ? args[0] : "", (CuboidSelection) sel, plugin);
            if(a.getContent().isEmpty()) {
                plugin.getMessageHandler().sendMessage(SpleefMessage.NO_LAYER_FOUND, p, MESSAGE_TYPE.ERROR);
                return;
            }
            try {
                plugin.getSpleefIO().save(a);
                // An unnamed arena is named after the id the save gave it, and that name is saved too.
                if(a.getName().equals("")) {
                    a.setName(Integer.toString(a.getId()));
                    plugin.getSpleefIO().save(a, "name");
                }
            } catch (CGYamlIOException ex) {
                Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
                plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, p, MESSAGE_TYPE.ERROR);
                return;
            }
            // The arena enters the map only after a successful save, under the id that save gave
            // it, so getArena and findArenaByLocation see it only once it is stored.
            plugin.getArenas().put(a.getId(), a);
            plugin.getSignWallManager().updateArenaWalls();
            plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_CREATED, p, MESSAGE_TYPE.SUCCESS);
            plugin.getMessageHandler().sendMessage(SpleefMessage.INFO_RESPAWN_LOCS, p, MESSAGE_TYPE.INFO, a.getName());
        } else {
            plugin.getMessageHandler().sendMessage(SpleefMessage.ARENAS_WOULD_OVERLAP, p, MESSAGE_TYPE.ERROR);
        }
    }

    /**
     * Order is layer data first, then the map entry, then a save of every arena still in the map.
     * Saving the whole remaining array is what drops the removed arena's entry from the store.
     */
    public static void removeArena(MultiSpleefPlugin plugin, CommandSource cs, Arena a) {
        ArenaContentIO.deleteArenaData(plugin, a.getId());
        plugin.getArenas().remove(a.getId());
        try {
            plugin.getSpleefIO().save(plugin.getArenas().values().toArray(new Arena[0]));
        } catch (CGYamlIOException ex) {
            Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
            plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, cs, MESSAGE_TYPE.ERROR);
            return;
        }
        plugin.getSignWallManager().updateArenaWalls();
        plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_REMOVED, cs, MESSAGE_TYPE.SUCCESS);
        return;
    }

    /**
     * Enabling needs a non-null RESPAWN_LOC flag and at least one layer; an already enabled arena
     * only gets an info message. Only the "enabled" field is written, so the rest of the stored
     * arena stays as it was.
     */
    public static void enableArena(MultiSpleefPlugin plugin, CommandSource cs, Arena a) {
        if(a.isEnabled()) plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_ALREADY_ENABLED, cs, MESSAGE_TYPE.INFO);
        else if(a.getFlags().containsKey(FLAG.RESPAWN_LOC) &&
                a.getFlags().get(FLAG.RESPAWN_LOC) != null) {
            if(a.getContent().isEmpty()) {
                plugin.getMessageHandler().sendMessage(SpleefMessage.NO_LAYER_FOUND, cs, MESSAGE_TYPE.ERROR);
                return;
            }
            // enabled is set in memory before the write; the walls are refreshed only after the
            // write succeeds.
            a.setEnabled(true);
            try {
                plugin.getSpleefIO().save(a, "enabled");
            } catch (CGYamlIOException ex) {
                Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
                plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, cs, MESSAGE_TYPE.ERROR);
                return;
            }
            plugin.getSignWallManager().updateArenaWalls();
            plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_ENABLED, cs, MESSAGE_TYPE.SUCCESS);
        } else {
            plugin.getMessageHandler().sendMessage(SpleefMessage.NO_RESPAWN_POINT_SET, cs, MESSAGE_TYPE.ERROR);
        }
    }

    /**
     * Mirror of enableArena without preconditions: only an enabled arena is switched off, and only
     * its "enabled" field is saved.
     */
    public static void disableArena(MultiSpleefPlugin plugin, CommandSource cs, Arena a) {
        if(a.isEnabled()) {
            a.setEnabled(false);
            try {
                plugin.getSpleefIO().save(a, "enabled");
            } catch (CGYamlIOException ex) {
                Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
                plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, cs, MESSAGE_TYPE.ERROR);
                return;
            }
            plugin.getSignWallManager().updateArenaWalls();
            plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_DISABLED, cs, MESSAGE_TYPE.SUCCESS);
        } else plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_ALREADY_DISABLED, cs, MESSAGE_TYPE.INFO);
    }

    /**
     * Places count from 1 and value must not be negative. A value of 0 deletes that place's prize
     * instead of storing 0: (place 2, value 0) removes place 2, while (place 1, value 50) maps
     * place 1 to 50. Only the "prizes" field is saved.
     */
    public static void setPrize(MultiSpleefPlugin plugin, CommandSource cs, Arena a, int place, int value) {
        if(place <= 0 || value < 0) plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_ARGUMENT, cs, MESSAGE_TYPE.ERROR);
        else {
            if(value == 0) a.getPrizes().remove(place);
            else a.getPrizes().put(place, value);
            try {
                plugin.getSpleefIO().save(a, "prizes");
            } catch (CGYamlIOException ex) {
                Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
                plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, cs, MESSAGE_TYPE.ERROR);
                return;
            }
            plugin.getMessageHandler().sendMessage(SpleefMessage.PRIZE_SET, cs, MESSAGE_TYPE.SUCCESS);
        }
    }

    /**
     * args[0] names the arena to rename, by name or id, and args[1] is the new name, so both
     * entries must be present. An empty new name skips the clash check.
     */
    public static void setName(MultiSpleefPlugin plugin, CommandSource cs, String... args) {

        Arena a = getArena(plugin, args[0]);
        // The clash check also matches ids, so renaming to "4" is refused while arena 4 exists,
        // even if that is the arena being renamed.
        if(!args[1].equals("") && getArena(plugin, args[1]) != null) plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_ALREADY_EXISTS, cs, MESSAGE_TYPE.ERROR);
        else {
            a.setName(args[1]);
            try {
                plugin.getSpleefIO().save(a, "name");
            } catch (CGYamlIOException ex) {
                Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
                plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, cs, MESSAGE_TYPE.ERROR);
                return;
            }
            plugin.getSignWallManager().updateArenaWalls();
            plugin.getMessageHandler().sendMessage(SpleefMessage.NAME_SET, cs, MESSAGE_TYPE.SUCCESS);
        }
    }

    /**
     * A mode is added only when it is a key of RunningGame.MODES and not already on the arena.
     * Only the "gamemodes" field is saved.
     */
    public static void addGamemode(MultiSpleefPlugin plugin, CommandSource cs, Arena a, String gamemode) {
        if(a.getGamemodes().contains(gamemode)) plugin.getMessageHandler().sendMessage(SpleefMessage.GAMEMODE_ALREADY_ADDED, cs, MESSAGE_TYPE.INFO);
        else if(RunningGame.MODES.containsKey(gamemode)) {
            a.getGamemodes().add(gamemode);
            try {
                plugin.getSpleefIO().save(a, "gamemodes");
            } catch (CGYamlIOException ex) {
                Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
                plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, cs, MESSAGE_TYPE.ERROR);
                return;
            }
            plugin.getMessageHandler().sendMessage(SpleefMessage.GAMEMODE_ADDED, cs, MESSAGE_TYPE.SUCCESS);
        } else {
            plugin.getMessageHandler().sendMessage(SpleefMessage.UNKNOWN_GAMEMODE, cs, MESSAGE_TYPE.ERROR);
        }
    }

    /**
     * Removal keeps at least one mode, so with a single mode left the request is refused. A mode
     * that is not on the arena gets an info message if it is a known mode and an error otherwise.
     */
    public static void removeGamemode(MultiSpleefPlugin plugin, CommandSource cs, Arena a, String gamemode) {
        if(a.getGamemodes().contains(gamemode)) {
            if(a.getGamemodes().size() > 1) {
                a.getGamemodes().remove(gamemode);
                try {
                    plugin.getSpleefIO().save(a, "gamemodes");
                } catch (CGYamlIOException ex) {
                    Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
                    plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, cs, MESSAGE_TYPE.ERROR);
                    return;
                }
                plugin.getMessageHandler().sendMessage(SpleefMessage.GAMEMODE_REMOVED, cs, MESSAGE_TYPE.SUCCESS);
            } else plugin.getMessageHandler().sendMessage(SpleefMessage.AT_LEAST_ONE_GAMEMODE, cs, MESSAGE_TYPE.ERROR);
        } else if(RunningGame.MODES.containsKey(gamemode)) {
            plugin.getMessageHandler().sendMessage(SpleefMessage.NOT_ADDED_GAMEMODE, cs, MESSAGE_TYPE.INFO);
        } else {
            plugin.getMessageHandler().sendMessage(SpleefMessage.UNKNOWN_GAMEMODE, cs, MESSAGE_TYPE.ERROR);
        }
    }

    /**
     * gamemodes is a comma-separated list matched exactly against the RunningGame.MODES keys, so a
     * space after a comma makes the next name unknown. Every name is checked before the arena is
     * touched, and one unknown name aborts with the old list intact.
     */
    public static void setGamemodes(MultiSpleefPlugin plugin, CommandSource cs, Arena a, String gamemodes) {
        Set<String> newGamemodes = new LinkedHashSet<String>();
        for(String mode : gamemodes.split(",")) {
            if(!RunningGame.MODES.containsKey(mode)) {
                plugin.getMessageHandler().sendMessage(SpleefMessage.UNKNOWN_GAMEMODE, cs, MESSAGE_TYPE.ERROR);
                return;
            }
            // Duplicates collapse in the set: "x,y,x" gives {x, y}, in the order given.
            newGamemodes.add(mode);
        }
        // clear and addAll change the contents of the arena's own collection; the collection
        // object itself is kept.
        a.getGamemodes().clear();
        a.getGamemodes().addAll(newGamemodes);
        try {
            plugin.getSpleefIO().save(a, "gamemodes");
        } catch (CGYamlIOException ex) {
            Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
            plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, cs, MESSAGE_TYPE.ERROR);
            return;
        }
        plugin.getMessageHandler().sendMessage(SpleefMessage.GAMEMODES_SET, cs, MESSAGE_TYPE.SUCCESS);
    }

    /**
     * Validates the flag on a throwaway Arena with save=false, then copies whatever that arena now
     * holds for the flag into the config path "DefaultConfig.<FLAG>". addFlagToArena has already
     * sent the success or error message. If the value was rejected, the temp arena's starting
     * value for that flag is what gets written.
     */
    public static void setDefaultFlag(MultiSpleefPlugin plugin, CommandSource cs, String flag, String value) {
        Arena temp = new Arena(plugin);
        addFlagToArena(plugin, cs, temp, flag, value, false);
        try {
            // An unknown flag name has already been reported by addFlagToArena, so the
            // IllegalArgumentException thrown here is swallowed and nothing is written.
            FLAG fFlag = FLAG.valueOf(flag.toUpperCase(Locale.ROOT));
            plugin.getConfig().set("DefaultConfig." + fFlag.name(), temp.getFlags().get(fFlag));
            plugin.saveConfig();
        } catch(IllegalArgumentException iae) { }
    }

    /**
     * Parses the flag name case-insensitively into FLAG, checks the value by flag kind and stores
     * its string form in the arena's flags map. save decides whether the "flags" field is
     * persisted; setDefaultFlag passes false. Any IllegalArgumentException in the body ends in the
     * unknown-flag message. Besides an unknown name, this covers NumberFormatException from
     * Integer.parseInt on a digit string beyond int range or on a malformed coordinate part.
     */
    public static void addFlagToArena(MultiSpleefPlugin plugin, CommandSource cs, Arena a, String flag, String value, boolean save) {
        try {
            FLAG fFlag = FLAG.valueOf(flag.toUpperCase(Locale.ROOT));
            // A null value is accepted only for RESPAWN_LOC and WINNER_LOC, where it means "use
            // the player's position". Every other flag reaches its checks with a non-null value.
            if(value == null && fFlag != FLAG.RESPAWN_LOC && fFlag != FLAG.WINNER_LOC) {
                plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_FLAG_VALUE, cs, MESSAGE_TYPE.ERROR);
                return;
            }
            switch(fFlag) {
                case MAX_PLAYER:
                case MIN_PLAYER:
                case AUTOSTART:
                case ANTI_CAMP_RADIUS:
                case COUNTDOWN:
                case FEE:
                    // The value must be digits only. MIN_PLAYER or MAX_PLAYER of 0 or 1 is
                    // refused, because only AUTOSTART, ANTI_CAMP_RADIUS, FEE and COUNTDOWN may be
                    // 1 or less. With MAX_PLAYER 8, MIN_PLAYER 9 fails and 8 passes, and
                    // MAX_PLAYER is likewise refused below the current MIN_PLAYER. AUTOSTART of
                    // exactly 1 or above MAX_PLAYER is refused, so with MAX 8 an AUTOSTART of 10
                    // fails and 0 passes. The other bounds are read from a's flags with parseInt,
                    // so they must already hold numbers.
                    if(!value.matches("[0-9]+") || (Integer.parseInt(value) <= 1 && !(fFlag == FLAG.AUTOSTART || fFlag == FLAG.ANTI_CAMP_RADIUS || fFlag == FLAG.FEE || fFlag == FLAG.COUNTDOWN)) || (fFlag == FLAG.MIN_PLAYER && Integer.parseInt(a.getFlags().get(FLAG.MAX_PLAYER)) < Integer.parseInt(value)) || (fFlag == FLAG.MAX_PLAYER && Integer.parseInt(a.getFlags().get(FLAG.MIN_PLAYER)) > Integer.parseInt(value)) || ((fFlag == FLAG.ANTI_CAMP_RADIUS || fFlag == FLAG.FEE) && 0 > Integer.parseInt(value)) || (fFlag == FLAG.AUTOSTART && (Integer.parseInt(a.getFlags().get(FLAG.MAX_PLAYER)) < Integer.parseInt(value) || value.equals("1"))) && Integer.parseInt(value) >= 0) {
                        plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_FLAG_VALUE, cs, MESSAGE_TYPE.ERROR);
                        return;
                    }
                    a.getFlags().put(fFlag, value);
                    break;
                // Accepts exactly "1"/"true" or "0"/"false", case-sensitive, and stores them
                // normalised to "true" or "false".
                case PLAYER_VOTE:
                    switch(value) {
                        case "1":
                        case "true":
                            a.getFlags().put(fFlag, "true");
                            break;
                        case "0":
                        case "false":
                            a.getFlags().put(fFlag, "false");
                            break;
                        default:
                            plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_FLAG_VALUE, cs, MESSAGE_TYPE.ERROR);
                            return;
                    }

                    break;
                // No value, or "", takes the sender's current position, which needs a player
                // sender. Any other value must be "x,y,z" made of digits, commas and minus signs,
                // with no spaces.
                case RESPAWN_LOC:
                case WINNER_LOC:

                    if(value == null || value.equals("")) {
                        if(cs instanceof Player) {
                            org.bukkit.entity.Player p = (org.bukkit.entity.Player) plugin.getPlatformManager().getPlatformCmdSource(cs);
                            a.getFlags().put(fFlag, LocationConverter.getString(p.getLocation()));
                            // value is rewritten only for the success message, for example "12,
                            // 64, -3"; the flag itself holds LocationConverter's string of the
                            // full location. The break leaves the switch and skips the coordinate
                            // parsing below.
                            value = p.getLocation().getBlockX() + ", " + p.getLocation().getBlockY() + ", " + p.getLocation().getBlockZ();
                            break;
                        } else {
                            plugin.getMessageHandler().sendMessage(SpleefMessage.MUST_BE_EXECUTED_AS_PLAYER, cs, MESSAGE_TYPE.ERROR);
                            return;
                        }

                    } else if(!value.matches("[0-9,-]+")) {
                        plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_FLAG_VALUE, cs, MESSAGE_TYPE.ERROR);
                        return;
                    }
                    // "10,-5,20" gives three parts, while "1,2" or "1,2,3,4" is refused here. A
                    // part such as "-" or an empty part passes the regex and this length test, but
                    // then fails Integer.parseInt and lands in the outer catch.
                    String[] split = value.split(",");
                    if(split.length != 3) {
                        plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_FLAG_VALUE, cs, MESSAGE_TYPE.ERROR);
                        return;
                    }
                    // The world comes from the arena's lowest layer (smallest Y key) when it has
                    // layers, else from the player sender, else from the server's first world. The
                    // coordinates are the parsed block values.
                    a.getFlags().put(fFlag , LocationConverter.getString(new Location(!a.getContent().isEmpty() ? a.getContent().get(Collections.min(a.getContent().keySet())).getSelection().getWorld() : cs instanceof Player ? ((org.bukkit.entity.Player) plugin.getPlatformManager().getPlatformCmdSource(cs)).getWorld() : plugin.getServer().getWorlds().get(0), Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]))));
                    break;
                // Only "random" or "order" is allowed, in any letter case, and the value is stored
                // lowercased.
                case GAMEMODE_ROTATION:
                    if(value.equalsIgnoreCase("random") || value.equalsIgnoreCase("order")) {
                        a.getFlags().put(fFlag, value.toLowerCase());
                        break;
                    } else {
                        plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_FLAG_VALUE, cs, MESSAGE_TYPE.ERROR);
                        return;
                    }
            }
            if(save) {
                try {
                    plugin.getSpleefIO().save(a, "flags");
                } catch (CGYamlIOException ex) {
                    Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
                    plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, cs, MESSAGE_TYPE.ERROR);
                    return;
                }
            }
            // Runs whether or not save was set, so setDefaultFlag's temporary arena also triggers
            // a wall refresh. The success message carries the flag as typed and the value, or the
            // rewritten coordinates for a location taken from the player.
            plugin.getSignWallManager().updateArenaWalls();
            plugin.getMessageHandler().sendMessage(SpleefMessage.FLAG_SET_SUCCESSFUL, cs, MESSAGE_TYPE.SUCCESS, flag, value);
        } catch(IllegalArgumentException iae) {
            plugin.getMessageHandler().sendMessage(SpleefMessage.UNKNOWN_FLAG, cs, MESSAGE_TYPE.ERROR);
            return;
        }
    }

    /**
     * Adds a layer at height y that copies the X/Z footprint of the arena's lowest existing layer.
     * args[0] optionally names the layer type, defaulting to BLOCKS, and args[1] carries the block
     * spec for FILLED, MIXED_FROM and RANDOM_FROM. The arena must already have a layer, since
     * Collections.min throws NoSuchElementException on an empty key set. A y that is already a key
     * is refused.
     */
    public static void addNewLayer(MultiSpleefPlugin plugin, Player p, Arena a, int y, String... args) {
        ArenaLayer.LAYER_TYPE type = ArenaLayer.LAYER_TYPE.BLOCKS;
        if(args.length > 0) {
            try {
                type = ArenaLayer.LAYER_TYPE.valueOf(args[0].toUpperCase(Locale.ROOT));
            } catch(Exception e) {
                plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_LAYER_TYPE, p, MESSAGE_TYPE.ERROR);
                return;
            }
        }
        if(a.getContent().containsKey(y)) {
            plugin.getMessageHandler().sendMessage(SpleefMessage.LAYER_ALREADY_EXISTS, p, MESSAGE_TYPE.INFO);
            return;
        }
        ArenaLayer al = null;
        Arena afound;
        // Cloned so that the setY calls below change only these copies, not the points of the
        // lowest layer's selection.
        Location minpoint = a.getContent().get(Collections.min(a.getContent().keySet())).getSelection().getMinimumPoint().clone();
        Location maxpoint = a.getContent().get(Collections.min(a.getContent().keySet())).getSelection().getMaximumPoint().clone();
        minpoint.setY(y);
        maxpoint.setY(y);
        CuboidSelection newsel = new CuboidSelection(minpoint.getWorld(), minpoint, maxpoint);
        // The four corners of the one-block-high layer are tested. A hit counts only when it
        // belongs to a different arena id, so the new layer may lie within this arena's own
        // bounds. afound is reassigned by each test in turn.
        if(((afound = findArenaByLocation(plugin, minpoint)) != null && afound.getId() != a.getId()) ||
                ((afound = findArenaByLocation(plugin, new Location(minpoint.getWorld(), minpoint.getBlockX()+newsel.getWidth()-1, minpoint.getBlockY(), minpoint.getBlockZ()))) != null && afound.getId() != a.getId()) ||
                ((afound = findArenaByLocation(plugin, new Location(minpoint.getWorld(), minpoint.getBlockX(), minpoint.getBlockY(), minpoint.getBlockZ()+newsel.getLength()-1))) != null && afound.getId() != a.getId()) ||
                ((afound = findArenaByLocation(plugin, maxpoint)) != null && afound.getId() != a.getId())) {
            plugin.getMessageHandler().sendMessage(SpleefMessage.ARENAS_WOULD_OVERLAP, p, MESSAGE_TYPE.ERROR);
            return;
        }

        switch(type) {
            case BLOCKS:
                // A BLOCKS layer is built with no block list and a null mask.
                al = new ArenaLayer(newsel, maxpoint.getBlockY(), null);
                break;
            case FILLED:
                if(args.length != 2) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.MORE_ARGS_EXPECTED, p, MESSAGE_TYPE.ERROR);
                    return;
                }
                // The block spec is "material[:data]". "35:14" looks up the material by numeric id
                // 35 with data 14, and a non-numeric part such as "WOOL" falls back to lookup by
                // name. An unparsable data part is ignored and leaves data at 0.
                String[] split = args[1].split(":");
                byte data = 0x00;
                Material m;
                try {
                    m = Material.getMaterial(Integer.parseInt(split[0]));
                } catch(Exception e) {
                    m = Material.getMaterial(split[0]);
                }
                if(m == null) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_ARGUMENT, p, MESSAGE_TYPE.ERROR);
                    return;
                }
                if(split.length == 2) {
                    try {
                        data = Byte.parseByte(split[1]);
                    } catch(Exception e) {}
                }
                // The BlockState is a snapshot of the block at minpoint. setType and setRawData
                // change only the snapshot, not the world, and the snapshot is handed to the
                // layer.
                BlockState bs = minpoint.getWorld().getBlockAt(minpoint).getState();
                bs.setType(m);
                bs.setRawData(data);
                al = new ArenaLayer(newsel, maxpoint.getBlockY(), type, bs, null);
                break;
            case MIXED_CLAY:
            case MIXED_WOOL:
            case MIXED_GLASS:
            case RANDOM_CLAY:
            case RANDOM_WOOL:
            case RANDOM_GLASS:
                // These types are built from the type alone, with no block list and no mask.
                al = new ArenaLayer(newsel, maxpoint.getBlockY(), type, null, null);
                break;
            case MIXED_FROM:
            case RANDOM_FROM:
                if(args.length != 2) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.MORE_ARGS_EXPECTED, p, MESSAGE_TYPE.ERROR);
                    return;
                }
                // Each comma-separated entry uses the same "material[:data]" form, so
                // "WOOL:1,35:4,STONE" gives three snapshots, and one unknown material aborts the
                // whole command. A fresh snapshot is taken for each entry so the entries do not
                // share one object.
                ArrayList<BlockState> states = new ArrayList<BlockState>();
                BlockState temp = null;
                for(String s : args[1].split(",")) {
                    temp = minpoint.getWorld().getBlockAt(minpoint).getState();
                    split = s.split(":");
                    Material tempm;
                    try {
                        tempm = Material.getMaterial(Integer.parseInt(split[0]));
                    } catch(Exception e) {
                        tempm = Material.getMaterial(split[0]);
                    }
                    if(tempm == null) {
                        plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_ARGUMENT, p, MESSAGE_TYPE.ERROR);
                        return;
                    }
                    temp.setType(tempm);
                    if(split.length == 2) {
                        try {
                            temp.setRawData(Byte.parseByte(split[1]));
                        } catch(Exception e) {}
                    }
                    states.add(temp);
                }
                // An unknown entry has already returned above; this guards the list once more
                // before the layer is built.
                if(states.isEmpty()) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_ARGUMENT, p, MESSAGE_TYPE.ERROR);
                    return;
                }
                al = new ArenaLayer(newsel, maxpoint.getBlockY(), type, states, null);
                break;
            default: return;
        }
        // The layer is stored under its own Y, then the arena content is reset and the layer data
        // written with ArenaContentIO. The YAML store is not touched by this method.
        a.getContent().put(al.getY(), al);
        a.resetArenaContent();
        ArenaContentIO.writeArenaContent(plugin, a);
        plugin.getMessageHandler().sendMessage(SpleefMessage.LAYER_ADDED, p, MESSAGE_TYPE.SUCCESS);
    }

    /**
     * Replaces the layer at y with one of type args[0], which is required, keeping the layer's
     * selection, Y and mask. Asking for the current type is refused only for types without a block
     * spec, so FILLED, MIXED_FROM and RANDOM_FROM can be re-issued to change their blocks.
     */
    public static void changeLayer(MultiSpleefPlugin plugin, Player p, Arena a, int y, String... args) {
        ArenaLayer.LAYER_TYPE type;
        try {
            type = ArenaLayer.LAYER_TYPE.valueOf(args[0].toUpperCase(Locale.ROOT));
        } catch(Exception e) {
            plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_LAYER_TYPE, p, MESSAGE_TYPE.ERROR);
            return;
        }
        if(!a.getContent().containsKey(y)) {
            plugin.getMessageHandler().sendMessage(SpleefMessage.NO_LAYER_FOUND, p, MESSAGE_TYPE.ERROR);
            return;
        }
        ArenaLayer al = a.getContent().get(y);
        if(type == al.getType() && type != ArenaLayer.LAYER_TYPE.FILLED && type != ArenaLayer.LAYER_TYPE.MIXED_FROM && type != ArenaLayer.LAYER_TYPE.RANDOM_FROM) {
            plugin.getMessageHandler().sendMessage(SpleefMessage.LAYER_ALREADY_THIS_TYPE, p, MESSAGE_TYPE.INFO);
            return;
        }
        ArenaLayer newal;
        switch(type) {
            case BLOCKS:
                // Switching to BLOCKS needs Arena.findLayers to detect exactly one layer in the
                // selection; finding none or several is reported as no layer found.
                CuboidSelection[] found = Arena.findLayers(al.getSelection());
                if(found.length != 1) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.NO_LAYER_FOUND, p, MESSAGE_TYPE.ERROR);
                    return;
                }
                // The rebuilt BLOCKS layer reuses the old selection, Y and mask and carries no
                // block list.
                newal = new ArenaLayer(al.getSelection(), al.getY(), al.getMask());
                break;
            case FILLED:
                if(args.length != 2) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.MORE_ARGS_EXPECTED, p, MESSAGE_TYPE.ERROR);
                    return;
                }
                String[] split = args[1].split(":");
                byte data = 0x00;
                Material m;
                try {
                    m = Material.getMaterial(Integer.parseInt(split[0]));
                } catch(Exception e) {
                    m = Material.getMaterial(split[0]);
                }
                if(m == null) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_ARGUMENT, p, MESSAGE_TYPE.ERROR);
                    return;
                }
                if(split.length == 2) {
                    try {
                        data = Byte.parseByte(split[1]);
                    } catch(Exception e) {}
                }
                // Parsing matches addNewLayer; the snapshot is taken from the block at the layer's
                // minimum corner.
                BlockState bs = al.getSelection().getMinimumPoint().getBlock().getState();
                bs.setType(m);
                bs.setRawData(data);
                newal = new ArenaLayer(al.getSelection(), al.getY(), type, bs, al.getMask());
                break;
            case MIXED_CLAY:
            case MIXED_WOOL:
            case MIXED_GLASS:
            case RANDOM_CLAY:
            case RANDOM_WOOL:
            case RANDOM_GLASS:
                newal = new ArenaLayer(al.getSelection(), al.getY(), type, null, al.getMask());
                break;
            case MIXED_FROM:
            case RANDOM_FROM:
                if(args.length != 2) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.MORE_ARGS_EXPECTED, p, MESSAGE_TYPE.ERROR);
                    return;
                }
                ArrayList<BlockState> states = new ArrayList<BlockState>();
                BlockState temp = null;
                for(String s : args[1].split(",")) {
                    temp = al.getSelection().getMinimumPoint().getBlock().getState();
                    split = s.split(":");
                    Material tempm;
                    try {
                        tempm = Material.getMaterial(Integer.parseInt(split[0]));
                    } catch(Exception e) {
                        tempm = Material.getMaterial(split[0]);
                    }
                    if(tempm == null) {
                        plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_ARGUMENT, p, MESSAGE_TYPE.ERROR);
                        return;
                    }
                    temp.setType(tempm);
                    if(split.length == 2) {
                        try {
                            temp.setRawData(Byte.parseByte(split[1]));
                        } catch(Exception e) {}
                    }
                    states.add(temp);
                }
                if(states.isEmpty()) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_ARGUMENT, p, MESSAGE_TYPE.ERROR);
                    return;
                }
                newal = new ArenaLayer(al.getSelection(), al.getY(), type, states, al.getMask());
                break;
            default: return;
        }
        // The old layer is dropped and the new one takes the same Y key; content is then reset and
        // written as in addNewLayer.
        a.getContent().remove(al.getY());
        a.getContent().put(al.getY(), newal);
        a.resetArenaContent();
        ArenaContentIO.writeArenaContent(plugin, a);
        plugin.getMessageHandler().sendMessage(SpleefMessage.LAYER_CHANGED, p, MESSAGE_TYPE.SUCCESS);
    }

    /**
     * The layer data is rewritten after a removal; a y that is not a key is reported as no layer
     * found.
     */
    public static void removeLayer(MultiSpleefPlugin plugin, Player p, Arena a, int y) {
        // No content reset is done here. The only layer of an arena is never removed.
        if(a.getContent().containsKey(y) && a.getContent().size() == 1) {
            plugin.getMessageHandler().sendMessage(SpleefMessage.AT_LEAST_ONE_LAYER, p, MESSAGE_TYPE.ERROR);
        } else if(a.getContent().containsKey(y)) {
            a.getContent().remove(y);
            ArenaContentIO.writeArenaContent(plugin, a);
            plugin.getMessageHandler().sendMessage(SpleefMessage.LAYER_REMOVED, p, MESSAGE_TYPE.SUCCESS);
        } else plugin.getMessageHandler().sendMessage(SpleefMessage.NO_LAYER_FOUND, p, MESSAGE_TYPE.ERROR);
    }

    /**
     * Scans the map linearly. A digit-only string matches an arena whose id equals its value, and
     * any string matches an arena with exactly that name, so "5" matches id 5 or the name "5". The
     * first arena in the map's iteration order that fits wins, and null is returned when none
     * does.
     */
    public static Arena getArena(MultiSpleefPlugin plugin, String nameOrId) {
        for(Arena a : plugin.getArenas().values())
            if((nameOrId.matches("[0-9]+") && Integer.parseInt(nameOrId) == a.getId()) || a.getName().equals(nameOrId)) return a;
        return null;
    }

    /**
     * Prints a fixed sequence of lines with translated labels: a header with the id, then the
     * name, the enabled state and the numeric flags as stored strings. Vote, rotation and
     * running-game lines follow, then each layer's Y and type in map order and the gamemodes. The
     * last lines show the respawn and winner locations as block coordinates, or a not-set text.
     */
    public static void sendArenaInfo(MultiSpleefPlugin plugin, CommandSender cs, Arena a) {
        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getPrefix() + ChatColor.AQUA + " --- " + plugin.getMessageHandler().getTextValue(SpleefMessage.ARENA) + " #" + a.getId() + " ---");
        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.NAME) + ": " + ChatColor.WHITE + a.getName());
        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.ACTIVATED) + ": " + ChatColor.WHITE + (a.isEnabled() ? plugin.getMessageHandler().getTextValue(SpleefMessage.S_YES) : plugin.getMessageHandler().getTextValue(SpleefMessage.S_NO)));
        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.MIN_PLAYERS) + ": " + ChatColor.WHITE + a.getFlags().get(FLAG.MIN_PLAYER));
        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.MAX_PLAYERS) + ": " + ChatColor.WHITE + a.getFlags().get(FLAG.MAX_PLAYER));
        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.ANTICAMP_RADIUS) + ": " + ChatColor.WHITE + a.getFlags().get(FLAG.ANTI_CAMP_RADIUS));
        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.START_GAME_AUTOMATICALLY_AT) + ": " + ChatColor.WHITE + a.getFlags().get(FLAG.AUTOSTART));
        // Boolean.parseBoolean returns true only for "true", ignoring case, and returns false for
        // null, so an unset vote flag shows as no.
        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.VOTES_ALLOWED) + ": " + ChatColor.WHITE + (Boolean.parseBoolean(a.getFlags().get(FLAG.PLAYER_VOTE)) ? plugin.getMessageHandler().getTextValue(SpleefMessage.S_YES) : plugin.getMessageHandler().getTextValue(SpleefMessage.S_NO)));
        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.COUNTDOWN) + ": " + ChatColor.WHITE + a.getFlags().get(FLAG.COUNTDOWN));
        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.FEE) + ": " + ChatColor.WHITE + a.getFlags().get(FLAG.FEE));
        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.GAMEMODE_ROTATION) + ": " + ChatColor.WHITE + a.getFlags().get(FLAG.GAMEMODE_ROTATION));
        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.RUNNING_GAME) + ": " + ChatColor.WHITE + (a.getArenaGame() != null ? plugin.getMessageHandler().getTextValue(SpleefMessage.S_YES) : plugin.getMessageHandler().getTextValue(SpleefMessage.S_NO)));
        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.LAYERS) + ": " + ChatColor.WHITE + a.getContent().size());
        for(ArenaLayer al : a.getContent().values())
            cs.sendMessage(ChatColor.GOLD + "   Y: " + al.getY() + ChatColor.WHITE + " (" + al.getType().toString() + ")");
        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.GAMEMODES) + ": ");
        for(String s : a.getGamemodes())
            cs.sendMessage(" - " + s);
        if(a.getFlags().containsKey(FLAG.RESPAWN_LOC) && a.getFlags().get(FLAG.RESPAWN_LOC) != null) {
            // LocationConverter turns the stored string back into a Location; only its block
            // coordinates are shown.
            Location respawnLoc = LocationConverter.getLocation(a.getFlags().get(FLAG.RESPAWN_LOC), plugin);
            cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.RESPAWN_LOCATION) + ": " + ChatColor.WHITE + "X: " + respawnLoc.getBlockX() + ", Y: " + respawnLoc.getBlockY() + ", Z: " + respawnLoc.getBlockZ());
        } else cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.RESPAWN_LOCATION) + ": " + ChatColor.WHITE + plugin.getMessageHandler().getTextValue(SpleefMessage.NOT_SET));
        if(a.getFlags().containsKey(FLAG.WINNER_LOC) && a.getFlags().get(FLAG.WINNER_LOC) != null) {
            Location winnerLoc = LocationConverter.getLocation(a.getFlags().get(FLAG.WINNER_LOC), plugin);
            cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.WINNER_LOCATION) + ": " + ChatColor.WHITE + "X: " + winnerLoc.getBlockX() + ", Y: " + winnerLoc.getBlockY() + ", Z: " + winnerLoc.getBlockZ());
        } else cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.WINNER_LOCATION) + ": " + ChatColor.WHITE + plugin.getMessageHandler().getTextValue(SpleefMessage.NOT_SET));
    }

    /**
     * The arena's content is updated first, then the whole arena is saved rather than a single
     * field.
     */
    public static void saveArena(MultiSpleefPlugin plugin, CommandSource cs, Arena a) {
        a.updateContent();
        try {
            plugin.getSpleefIO().save(a);
        } catch (CGYamlIOException ex) {
            Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
            plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, cs, MESSAGE_TYPE.ERROR);
            return;
        }
        plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_SAVED, cs, MESSAGE_TYPE.SUCCESS);
    }

    /**
     * Reloads one arena, named by args[0], or every arena from the store. A running game blocks
     * the reload: for one arena only that arena counts, and for all arenas any running game
     * refuses the whole reload.
     */
    public static void reload(MultiSpleefPlugin plugin, CommandSource cs, String[] args) {
        // arenas.yml is read again first, so edits of the file are picked up.
        plugin.getSpleefIO().reloadConfig();
        if(args.length == 1) {
            Arena a = getArena(plugin, args[0]);
            if(a == null) plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_NOT_FOUND, cs, MESSAGE_TYPE.ERROR);
            else if (a.getArenaGame() != null) plugin.getMessageHandler().sendMessage(SpleefMessage.GAME_CURRENTLY_RUNNING, cs, MESSAGE_TYPE.ERROR);
            else {
                try {
                    // The old object is disabled before the map entry under the same id is swapped
                    // for the freshly loaded one.
                    a.setEnabled(false);
                    Arena newA = (Arena) plugin.getSpleefIO().load(a.getId());
                    // A null load is turned into CGYamlIOException so it takes the same
                    // log-and-error path as a failed read.
                    if(newA == null) throw new CGYamlIOException("Arena could not be loaded.");
                    plugin.getArenas().put(a.getId(), newA);
                    // An arena stored in edit mode comes back with edit mode off and that state is
                    // saved, so an unfinished mask edit does not outlast a reload.
                    if(newA.isEditmode()) {
                        newA.setEditmode(false);
                        plugin.getSpleefIO().save(newA);
                    }
                    newA.resetArenaContent();
                    plugin.getSignWallManager().updateArenaWalls();
                    plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_RELOADED, cs, MESSAGE_TYPE.SUCCESS);
                } catch (CGYamlIOException ex) {
                    Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
                    plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, cs, MESSAGE_TYPE.ERROR);
                    return;
                }
            }
        } else {
            // Every arena is checked for a running game before any arena is touched, so a refusal
            // leaves the map as it was.
            for(Arena a : plugin.getArenas().values())
                if(a.getArenaGame() != null) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.GAME_CURRENTLY_RUNNING, cs, MESSAGE_TYPE.ERROR);
                    return;
                }
            // The old arenas are disabled and the map emptied before loading, so an arena missing
            // from the store is gone from the map afterwards. Null entries from loadAll are
            // skipped.
            for(Arena a : plugin.getArenas().values()) a.setEnabled(false);
            plugin.getArenas().clear();
            try {
                for(Object an : plugin.getSpleefIO().loadAll()) {
                    if(an == null) continue;
                    plugin.getArenas().put(((Arena) an).getId(), (Arena) an);
                    ((Arena) an).resetArenaContent();
                }
            } catch (CGYamlIOException ex) {
                Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
                plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, cs, MESSAGE_TYPE.ERROR);
                return;
            }
            plugin.getSignWallManager().updateArenaWalls();
            plugin.getMessageHandler().sendMessage(SpleefMessage.ARENAS_RELOADED, cs, MESSAGE_TYPE.SUCCESS);
        }
    }

    /**
     * Disables the arena and marks it as in edit mode, persists both with a full save, and only
     * then opens the mask editor; when the save fails, the editor is not opened. saveMask is the
     * counterpart.
     */
    public static void editMask(MultiSpleefPlugin plugin, Player p, Arena a) {
        a.setEnabled(false);
        a.setEditmode(true);
        try {
            plugin.getSpleefIO().save(a);
        } catch (CGYamlIOException ex) {
            Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
            plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, p, MESSAGE_TYPE.ERROR);
            return;
        }
        a.loadMaskEditor();
        plugin.getMessageHandler().sendMessage(SpleefMessage.MASKEDITOR_SUCCESSFULLY_LOADED, p, MESSAGE_TYPE.SUCCESS);
    }

    /**
     * Refused unless the arena is in edit mode. Saves the mask and closes the editor, and when the
     * mask left no layers the arena is reloaded from the store and replaces its map entry, with a
     * message saying it was restored. Edit mode is then cleared, the arena is re-enabled if a
     * respawn location is set, and it is fully saved and its content reset.
     */
    public static void saveMask(MultiSpleefPlugin plugin, Player p, Arena a) {
        if(!a.isEditmode()) plugin.getMessageHandler().sendMessage(SpleefMessage.NOT_IN_EDITMODE, p, MESSAGE_TYPE.ERROR);
        else {
            a.saveMask();
            a.closeMaskEditor();
            if(a.getContent().isEmpty()) {
                try {
                    // From here on a refers to the loaded arena, so the steps below act on the
                    // restored copy rather than the edited object.
                    a = (Arena) plugin.getSpleefIO().load(a.getId());
                    plugin.getArenas().put(a.getId(), a);
                } catch (CGYamlIOException ex) {
                    Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
                    plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, p, MESSAGE_TYPE.ERROR);
                    return;
                }
                plugin.getMessageHandler().sendMessage(SpleefMessage.RESTORED_ARENA_BECAUSE_NO_LAYER_WAS_FOUND, p, MESSAGE_TYPE.ERROR);
            }
            a.setEditmode(false);
            // Re-enabling depends only on the respawn flag, not on whether the arena was enabled
            // before editMask switched it off.
            if(a.getFlags().containsKey(FLAG.RESPAWN_LOC) && a.getFlags().get(FLAG.RESPAWN_LOC) != null)
                a.setEnabled(true);
            try {
                plugin.getSpleefIO().save(a);
            } catch (CGYamlIOException ex) {
                Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
                plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR, p, MESSAGE_TYPE.ERROR);
                return;
            }
            a.resetArenaContent();
            plugin.getMessageHandler().sendMessage(SpleefMessage.MASK_SUCCESSFULLY_SAVED, p, MESSAGE_TYPE.SUCCESS);
        }
    }

    /**
     * Returns the first arena in map iteration order whose isInArena accepts l, or null. The
     * overlap checks in createArena and addNewLayer rely on this.
     */
    public static Arena findArenaByLocation(MultiSpleefPlugin plugin, Location l) {
        for(Arena a : plugin.getArenas().values())
            if(a.isInArena(l)) return a;
        return null;
    }

    /**
     * The header goes through the message handler, which takes a CommandSource, so the Bukkit
     * sender is converted first. The flag lines are sent straight to the Bukkit sender, with fixed
     * flag names and translated descriptions.
     */
    public static void showFlagHelp(MultiSpleefPlugin plugin, CommandSender cs) {
        plugin.getMessageHandler().sendMessage(SpleefMessage.AVAILABLE_FLAGS, plugin.getPlatformManager().getCmdSource(cs), MESSAGE_TYPE.INFO);
        cs.sendMessage(ChatColor.GOLD + "RESPAWN_LOC - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_FLAG_RESPAWN_LOC));
        cs.sendMessage(ChatColor.GOLD + "WINNER_LOC - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_FLAG_WINNER_LOC));
        cs.sendMessage(ChatColor.GOLD + "MIN_PLAYER - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_FlAG_MIN_PLAYER));
        cs.sendMessage(ChatColor.GOLD + "MAX_PLAYER - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_FLAG_MAX_PLAYER));
        cs.sendMessage(ChatColor.GOLD + "AUTOSTART - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_FLAG_AUTOSTART));
        cs.sendMessage(ChatColor.GOLD + "ANTI_CAMP_RADIUS - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_FLAG_ANTI_CAMP_RADIUS));
        cs.sendMessage(ChatColor.GOLD + "PLAYER_VOTE - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_FLAG_PLAYER_VOTE));
        cs.sendMessage(ChatColor.GOLD + "GAMEMODE_ROTATION - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_FLAG_GAMEMODE_ROTATION));
        cs.sendMessage(ChatColor.GOLD + "FEE - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_FLAG_FEE));
        cs.sendMessage(ChatColor.GOLD + "COUNTDOWN - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_FLAG_COUNTDOWN));
    }

    /**
     * Same layout as showFlagHelp. Entries with an argument hint ("<type>", "type1,type2,...") are
     * the types that need args[1] in addNewLayer and changeLayer.
     */
    public static void showLayersHelp(MultiSpleefPlugin plugin, CommandSender cs) {
        plugin.getMessageHandler().sendMessage(SpleefMessage.AVAILABLE_LAYERTYPES, plugin.getPlatformManager().getCmdSource(cs), MESSAGE_TYPE.INFO);
        cs.sendMessage(ChatColor.GOLD + "BLOCKS - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_LAYERTYPE_BLOCKS));
        cs.sendMessage(ChatColor.GOLD + "FILLED <type> - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_LAYERTYPE_FILLED));
        cs.sendMessage(ChatColor.GOLD + "MIXED_GLASS - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_LAYERTYPE_MIXED_GLASS));
        cs.sendMessage(ChatColor.GOLD + "MIXED_WOOL - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_LAYERTYPE_MIXED_WOOL));
        cs.sendMessage(ChatColor.GOLD + "MIXED_CLAY - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_LAYERTYPE_MIXED_CLAY));
        cs.sendMessage(ChatColor.GOLD + "MIXED_FROM type1,type2,... - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_LAYERTYPE_MIXED_FROM));
        cs.sendMessage(ChatColor.GOLD + "RANDOM_GLASS - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_LAYERTYPE_RANDOM_GLASS));
        cs.sendMessage(ChatColor.GOLD + "RANDOM_WOOL - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_LAYERTYPE_RANDOM_WOOL));
        cs.sendMessage(ChatColor.GOLD + "RANDOM_CLAY - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_LAYERTYPE_RANDOM_CLAY));
        cs.sendMessage(ChatColor.GOLD + "RANDOM_FROM type1,type2,... - " + ChatColor.AQUA + plugin.getMessageHandler().getTextValue(SpleefMessage.DESC_LAYERTYPE_RANDOM_FROM));
    }
}
