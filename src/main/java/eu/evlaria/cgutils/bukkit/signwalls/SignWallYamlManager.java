/*
 * Keeps the list of sign walls, saves them to and loads them from a YAML config, and builds new
 * display walls from a player's WorldEdit selection. Each wall is stored under walls.<name arg> as
 * a list of Base64 strings, one per display wall, each holding its two corner locations. The
 * constructor calls reload, which rebuilds the walls through getWall and refreshes their display
 * walls. createWall and removeSignWall change the in-memory state and then call save.
 * findDisplayWall maps a block location to its display wall for removal and overlap checks.
 */
package eu.evlaria.cgutils.bukkit.signwalls;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.bukkit.selections.Selection;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.bukkit.io.yaml.CGYamlIO;
import eu.evlaria.cgutils.bukkit.utils.LocationConverter;
import eu.evlaria.cgutils.message.MessageHandler;
import eu.evlaria.cgutils.platform.Player;
import eu.evlaria.cgutils.signwalls.SignWall;
import eu.evlaria.cgutils.signwalls.SignWallManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.material.Sign;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public abstract class SignWallYamlManager extends CGYamlIO implements SignWallManager {

    /**
     * The YamlIO version.
     */
    private final static int VERSION = 1;

    /**
     * Filled by reload and createWall; save and findDisplayWall walk it in list order.
     */
    protected final List<SignWall> walls;

    public SignWallYamlManager(CGBukkitPlugin plugin, String filename) {
        super(plugin, filename);
        walls = new ArrayList<>();
        // reload runs inside this constructor, so a subclass's getWall is called before that
        // subclass's own constructor body and field initialisers have run.
        reload();
    }

    @Override
    public final void save() {
        for (SignWall w : walls) {
            // Each display wall becomes the Base64 of the min and max location strings joined by
            // "==a---b=="; reload splits on the same separator.
            List<String> displayWalls = new ArrayList<>();
            for (eu.evlaria.cgutils.signwalls.DisplayWall dw : w.getDisplayWalls())
                displayWalls.add(Base64Coder.encodeString(LocationConverter.getString(((DisplayWall)dw).getMinLoc()) + "==a---b==" + LocationConverter.getString(((DisplayWall)dw).getMaxLoc())));
            // The key is name and argument joined by a space. Reload splits at the first space;
            // '%' and '.' are escaped so that the key stays one path element.
            getConfig().set("walls." + StringUtils.join(w.getRepresentation(), " ").replace("%", "%25").replace(".", "%2E"), displayWalls);
        }
        // Only keys for walls now in the list are set before writing, so each saved wall's list
        // replaces the earlier one.
        saveConfig();
    }

    /**
     * Returns the first display wall, in list order, whose cuboid contains the location, or null
     * if none does.
     */
    public DisplayWall findDisplayWall(Location l) {
        for (SignWall w : walls) {
            for (eu.evlaria.cgutils.signwalls.DisplayWall dw : w.getDisplayWalls()) {
                if (((DisplayWall)dw).containsLocation(l))
                    return (DisplayWall)dw;
            }
        }
        return null;
    }

    /**
     * Only the display wall is detached from its SignWall; the SignWall stays in walls, and save
     * runs whether or not anything was found.
     */
    public void removeSignWall(Location l, Player p) {
        DisplayWall dw = findDisplayWall(l);
        if (dw != null) {
            dw.getMyWall().getDisplayWalls().remove(dw);
            getPlugin().getMessageHandler().sendMessage(getPlugin().getCGMessage(CGPlugin.INTERNAL_MSG.WALL_REMOVED), p, MessageHandler.MESSAGE_TYPE.SUCCESS);
        } else {
            getPlugin().getMessageHandler().sendMessage(getPlugin().getCGMessage(CGPlugin.INTERNAL_MSG.NO_WALL_FOUND), p, MessageHandler.MESSAGE_TYPE.ERROR);
        }
        save();
    }

    protected boolean checkSelection(Selection sel) {
        // The selection must be one block thick along z (length) or x (width); a single-column
        // selection passes both tests.
        return (sel instanceof CuboidSelection && (sel.getLength() == 1 || sel.getWidth() == 1));
    }

    /**
     * The first sign found sets the reference facing. The check fails at the first block that is
     * not a wall sign or faces another way, so success means every block is a wall sign with one
     * shared facing.
     */
    protected boolean checkSigns(CuboidSelection sel) {
        BlockFace face = null;
        for (int i = 0 ; i < sel.getWidth() ; i++) {
            for (int j = 0 ; j < sel.getHeight() ; j++) {
                for (int k = 0 ; k < sel.getLength() ; k++) {
                    Block b = sel.getWorld().getBlockAt(sel.getMinimumPoint().getBlockX()+i, sel.getMinimumPoint().getBlockY()+j, sel.getMinimumPoint().getBlockZ()+k);
                    if (b.getType() != Material.WALL_SIGN) {
                        return false;
                    }
                    Sign s = (Sign)b.getState().getData();
                    if (face == null) {
                        face = s.getFacing();
                    } else if (face != s.getFacing()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void createWall(Player p, String name, String arg) {
        WorldEditPlugin we = (WorldEditPlugin)getPlugin().getServer().getPluginManager().getPlugin("WorldEdit");
        Selection sel = we.getSelection((org.bukkit.entity.Player)getPlugin().getPlatformManager().getPlatformPlayer(p));
        if (sel == null) {
            getPlugin().getMessageHandler().sendMessage(getPlugin().getCGMessage(CGPlugin.INTERNAL_MSG.NO_SELECTION), p, MessageHandler.MESSAGE_TYPE.ERROR);
            return;
        }
        if (!checkSelection(sel)) {
            getPlugin().getMessageHandler().sendMessage(getPlugin().getCGMessage(CGPlugin.INTERNAL_MSG.INVALID_SELECTION), p, MessageHandler.MESSAGE_TYPE.ERROR);
            return;
        }
        CuboidSelection cSel = (CuboidSelection)sel;
        if (!checkSigns(cSel)) {
            getPlugin().getMessageHandler().sendMessage(getPlugin().getCGMessage(CGPlugin.INTERNAL_MSG.NOT_ALL_SIGNS_SAME_DIRECTION), p, MessageHandler.MESSAGE_TYPE.ERROR);
            return;
        }
        // Every block of the selection is checked so that the new display wall overlaps no
        // existing one.
        for (int xa = 0 ; xa < sel.getWidth() ; xa++) {
            for (int ya = 0 ; ya < sel.getHeight() ; ya++) {
                for (int za = 0 ; za < sel.getLength() ; za++) {
                    if (findDisplayWall(new Location(sel.getWorld(), sel.getMinimumPoint().getBlockX()+xa, sel.getMinimumPoint().getBlockY()+ya, sel.getMinimumPoint().getBlockZ()+za)) !=null) {
                        getPlugin().getMessageHandler().sendMessage(getPlugin().getCGMessage(CGPlugin.INTERNAL_MSG.ALREADY_ANOTHER_WALL), p, MessageHandler.MESSAGE_TYPE.ERROR);
                        return;
                    }
                }
            }
        }
        // Matches name and trimmed arg without regard to case; if several walls match, the last
        // one wins.
        SignWall target = null;
        for (SignWall w : walls) {
            if (w.getRepresentation()[0].equalsIgnoreCase(name) &&
                    w.getRepresentation()[1].equalsIgnoreCase(arg.trim())) {
                target = w;
            }
        }
        if (target == null) {
            // getWall builds a wall for an unknown name/arg pair; null means the name cannot be
            // resolved.
            target = getWall(name, arg);
            if (target == null) {
                getPlugin().getMessageHandler().sendMessage(getPlugin().getCGMessage(CGPlugin.INTERNAL_MSG.NO_WALL_FOUND), p, MessageHandler.MESSAGE_TYPE.ERROR);
                return;
            }
            // register the new wall so it is saved and found later
            walls.add(target);
        }
        // The new display wall writes its content to the signs at once, before the state is saved.
        new DisplayWall(target, cSel.getMinimumPoint(), cSel.getMaximumPoint()).forceUpdate();
        save();
        getPlugin().getMessageHandler().sendMessage(getPlugin().getCGMessage(CGPlugin.INTERNAL_MSG.WALL_CREATED), p, MessageHandler.MESSAGE_TYPE.SUCCESS);
    }

    @Override
    public final void reload() {
        walls.clear();
        ConfigurationSection sec = getConfig().getConfigurationSection("walls");
        if (sec == null)
            return;
        for (String key: sec.getValues(false).keySet()) {
            // Reverses the escaping done in save, then splits at the first space only, so an
            // argument containing spaces stays whole. For example, "a%2Eb 50%25" becomes name
            // "a.b" and arg "50%". A key with no space gives an empty arg.
            String[] split = key.replace("%2E", ".").replace("%25", "%").split(" ", 2);
            SignWall w = getWall(split[0], (split.length>1 ? split[1] : ""));
            for (String sub : sec.getStringList(key)) {
                // locs[0] is the minimum corner and locs[1] the maximum, in the order save wrote
                // them.
                String[] locs = Base64Coder.decodeString(sub).split("==a---b==");
                new DisplayWall(w, LocationConverter.getLocation(locs[0], getPlugin()), LocationConverter.getLocation(locs[1], getPlugin()));
            }
            walls.add(w);
            // Refreshes the signs of each loaded wall right after it is added.
            w.updateAllDisplayWalls();
        }
    }

    @Override
    public void onFirstCreate() {

    }

    @Override
    public boolean onDowngrade(int fromVersion) {
        // Returns false for every fromVersion.
        return false;
    }

    @Override
    public boolean onUpgrade(int fromVersion) {
        // Returns true for every fromVersion.
        return true;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

}
