/*
 * Renders a SignWall's content onto a cuboid of wall signs between two corner locations, and runs
 * the commands tied to a sign when it is clicked. forceUpdate reads the facing of the sign at the
 * minimum corner and starts at the block that is top-left as seen from in front. It asks the wall
 * for a content grid sized to the cuboid and writes it sign by sign. Each written sign's location
 * is recorded in lastContent, which handleClick looks up, so clicks act only on signs written by
 * the latest forceUpdate.
 */
package eu.evlaria.cgutils.bukkit.signwalls;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.platform.Player;
import eu.evlaria.cgutils.signwalls.SWWallSign;
import eu.evlaria.cgutils.signwalls.SignWall;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.material.Sign;

/**
 * Bukkit implementation of abstract class {@link eu.evlaria.cgutils.signwalls.DisplayWall}
 */
public final class DisplayWall extends eu.evlaria.cgutils.signwalls.DisplayWall{
    
    private final Location minLoc;
    private final Location maxLoc;
    /**
     * Maps each sign block location written by the last forceUpdate to the content placed there.
     */
    private final HashMap<Location, SWWallSign> lastContent;
    
    public DisplayWall(SignWall wall, Location minLoc, Location maxLoc) {
        super(wall);
        this.minLoc = minLoc;
        this.maxLoc = maxLoc;
        lastContent = new HashMap<>();
    }

    @Override
    public void forceUpdate() {
        // Clearing comes first, so if the update returns early below, no sign of this wall answers
        // clicks until the next update that succeeds.
        getLastContent().clear();
        CuboidSelection sel = new CuboidSelection(getMinLoc().getWorld(), getMinLoc(), getMaxLoc());
        int modifier = 1;
        Location origin = null;
        if (!(sel.getMinimumPoint().getBlock().getState().getData() instanceof Sign))
            return;
        Sign s = (Sign)sel.getMinimumPoint().getBlock().getState().getData();
        // Chooses the top-left start corner and the direction in which columns advance. For an
        // EAST-facing wall at x=5, z 10..12, y 64..65, origin is (5,65,12) and modifier is -1, so
        // column z=0 is block z=12 and z=2 is block z=10. Any facing other than these four leaves
        // origin null, and the second switch then writes nothing.
        switch(s.getFacing()) {
            case EAST:
            case NORTH:
                modifier = -1;
                origin = sel.getMaximumPoint();
                break;
            case WEST:
            case SOUTH:
                origin = new Location(sel.getWorld(), sel.getMinimumPoint().getX(), sel.getMaximumPoint().getY(), sel.getMinimumPoint().getZ());
                break;
        }
        switch(s.getFacing()) {
            case EAST:
            case WEST:
                // Rows count down from the top by y and columns run along z, matching
                // content[row][column]; a null grid means no sign is written.
                SWWallSign[][] content = myWall.getContent(sel.getLength(), sel.getHeight());
                if (content == null)
                    return;
                for (int y = 0 ; y < sel.getHeight() ; y++) {
                    for (int z = 0 ; z < sel.getLength() ; z++) {
                        BlockState bs = sel.getWorld().getBlockAt(origin.getBlockX(), origin.getBlockY()-y, origin.getBlockZ()+modifier*z).getState();
                        // Blocks in the cuboid that are not signs are skipped and get no
                        // lastContent entry.
                        if (bs instanceof org.bukkit.block.Sign) {
                            org.bukkit.block.Sign sign = (org.bukkit.block.Sign)bs;
                            for (int i = 0 ; i < 4 ; i++) {
                                sign.setLine(i, content[y][z].getLines()[i]);
                            }
                            // Passing true forces the new lines onto the block even if its state
                            // no longer matches.
                            sign.update(true);
                            getLastContent().put(bs.getLocation(), content[y][z]);
                        }
                    }
                }
                break;
            case NORTH:
            case SOUTH:
                // Same as the EAST/WEST branch, but columns run along x using the width.
                content = myWall.getContent(sel.getWidth(), sel.getHeight());
                if (content == null)
                    return;
                for (int y = 0 ; y < sel.getHeight() ; y++) {
                    for (int x = 0 ; x < sel.getWidth() ; x++) {
                        BlockState bs = sel.getWorld().getBlockAt(origin.getBlockX()+modifier*x, origin.getBlockY()-y, origin.getBlockZ()).getState();
                        if (bs instanceof org.bukkit.block.Sign) {
                            org.bukkit.block.Sign sign = (org.bukkit.block.Sign)bs;
                            for (int i = 0 ; i < 4 ; i++) {
                                sign.setLine(i, content[y][x].getLines()[i]);
                            }
                            sign.update(true);
                            getLastContent().put(bs.getLocation(), content[y][x]);
                        }
                    }
                }
                break;
        }
    }

    public boolean containsLocation(Location l) {
        // Builds a fresh selection on every call, taking the world from minLoc.
        return new CuboidSelection(getMinLoc().getWorld(), getMinLoc(), getMaxLoc()).contains(l);
    }

    /**
     * The location must equal a block location stored by forceUpdate; each command of that sign is
     * dispatched as the clicking player, in list order.
     */
    public void handleClick(CGBukkitPlugin pl, Location l, Player p) {
        if (lastContent.containsKey(l)) {
            for (String command : lastContent.get(l).getCommands())
                pl.getServer().dispatchCommand((org.bukkit.entity.Player)pl.getPlatformManager().getPlatformPlayer(p), command);
        }
    }

    public DisplayWall cloneToWall(SignWall wall) {
        // The copy keeps the same corners but starts with an empty lastContent until its
        // forceUpdate runs.
        return new DisplayWall(wall, getMinLoc(), getMaxLoc());
    }
    
    public HashMap<Location, SWWallSign> getLastContent() {
        return this.lastContent;
    }
    
    public Location getMinLoc() {
        return minLoc;
    }
    
    public Location getMaxLoc() {
        return maxLoc;
    }
    
}
