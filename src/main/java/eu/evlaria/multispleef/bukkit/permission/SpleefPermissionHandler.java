/*
 * Adds per-arena checks on top of the base CGPermissionHandler for voting, joining and leaving.
 * For VOTE and LEAVE, the arena is the one hosting the sender's current running game. For JOIN, it
 * is the arena named in the second command argument. In each case the permissible must hold the
 * base node suffixed with either the arena id or the arena name.
 */
package eu.evlaria.multispleef.bukkit.permission;

import eu.evlaria.cgutils.permission.CGPermission;
import eu.evlaria.cgutils.permission.CGPermissionHandler;
import eu.evlaria.cgutils.platform.Permissible;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.arena.Arena;
import eu.evlaria.multispleef.bukkit.arena.ArenaManager;
import eu.evlaria.multispleef.bukkit.game.GameManager;
import eu.evlaria.multispleef.bukkit.game.RunningGame;

import org.bukkit.entity.Player;

public class SpleefPermissionHandler extends CGPermissionHandler
{
    public SpleefPermissionHandler(MultiSpleefPlugin plugin)
    {
        super(plugin);
    }

    @Override
    public boolean checkExtendedPermission(CGPermission perm, Permissible p, String[] commandArgs)
    {
        // Applies only to platform players, since the arena comes from the game the player is in;
        // a console sender skips to the final false.
        if(perm==SpleefPermission.VOTE&&p instanceof eu.evlaria.cgutils.platform.Player)
        {
            // Maps the platform player to its Bukkit player so GameManager can find the game that
            // player is in, or null if none.
            RunningGame g = GameManager.getPlayerGame((MultiSpleefPlugin)getPlugin(), (Player)getPlugin().getPlatformManager().getPlatformPlayer((eu.evlaria.cgutils.platform.Player)p));
            // Fails when the player is in no game; otherwise either suffix suffices, e.g. holding
            // "multispleef.game.vote.<arena name>" grants voting even without ".<id>".
            return g!=null&&(p.hasPermission(perm.getFullPermissionString()+"."+g.getArena().getId())||p.hasPermission(perm.getFullPermissionString()+"."+g.getArena().getName()));
        }else if(perm==SpleefPermission.JOIN&&commandArgs!=null&&commandArgs.length>1)
        {
            // Needs at least two arguments; JOIN with a single argument, or checked outside a
            // command (null arguments, as in the help list), falls through to false.
            Arena a = ArenaManager.getArena((MultiSpleefPlugin)getPlugin(), commandArgs[1]);
            // An unknown arena argument gives false before any node is checked.
            return a!=null&&(p.hasPermission(perm.getFullPermissionString()+"."+a.getId())||p.hasPermission(perm.getFullPermissionString()+"."+a.getName()));
        }else if(perm==SpleefPermission.LEAVE&&p instanceof eu.evlaria.cgutils.platform.Player)
        {
            RunningGame g = GameManager.getPlayerGame((MultiSpleefPlugin)getPlugin(), (Player)getPlugin().getPlatformManager().getPlatformPlayer((eu.evlaria.cgutils.platform.Player)p));
            // Same id-or-name rule as VOTE, based on the game the player is leaving.
            return g!=null&&(p.hasPermission(perm.getFullPermissionString()+"."+g.getArena().getId())||p.hasPermission(perm.getFullPermissionString()+"."+g.getArena().getName()));
        }
        // Any other permission, or a case whose preconditions failed, gets no extended grant here.
        return false;
    }
}
