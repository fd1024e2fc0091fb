/*
 * Lists the plugin's permission nodes under admin, game and stats branches, each constant carrying
 * its full dotted node string. That string is handed to the CGPermission machinery through
 * getFullPermissionString.
 */
package eu.evlaria.multispleef.bukkit.permission;

import eu.evlaria.cgutils.permission.CGPermission;

public enum SpleefPermission implements CGPermission
{
    REMOVE("multispleef.admin.arena.remove"),
    CREATE("multispleef.admin.arena.create"),
    ENABLE("multispleef.admin.arena.enable"),
    DISABLE("multispleef.admin.arena.disable"),
    ARENAINFO("multispleef.admin.arena.info"),
    /**
     * SpleefPermissionHandler extends VOTE, JOIN and LEAVE per arena by appending a dot and the
     * arena id or name, for example "multispleef.game.join.3".
     */
    VOTE("multispleef.game.vote"),
    JOIN("multispleef.game.join"),
    LEAVE("multispleef.game.leave"),
    START("multispleef.admin.game.forcestart"),
    FORCEGAMEMODE("multispleef.admin.game.forcegamemode"),
    STOP("multispleef.admin.game.stop"),
    FLAG("multispleef.admin.arena.flag"),
    PRIZE("multispleef.admin.arena.prize"),
    DEFAULTFLAG("multispleef.admin.defaultflag"),
    STATS("multispleef.stats.stats"),
    TOP("multispleef.stats.top"),
    MANAGELAYER("multispleef.admin.arena.layer"),
    MANAGEMASKS("multispleef.admin.arena.mask"),
    GAMEMODES("multispleef.admin.arena.gamemodes"),
    SETNAME("multispleef.admin.arena.setname"),
    KICK("multispleef.admin.game.kick"),
    RELOAD("multispleef.admin.arena.reload"),
    SAVE("multispleef.admin.arena.save"),
    LIST("multispleef.admin.arena.list"),
    GAMEINFO("multispleef.stats.gameinfo"),
    GAMEHISTORY("multispleef.stats.gamehistory"),
    ACHIEVEMENTS("multispleef.stats.achievements"),
    KNOCKOUTHISTORY("multispleef.stats.knockouthistory"),
    CHATINGAME("multispleef.admin.game.chat"),
    SIGNWALL("multispleef.admin.lobbywall"),
    ;

    /**
     * The complete node checked against the permissible, fixed when the constant is built.
     */
    private final String fullString;

    private SpleefPermission(String fullString)
    {
        this.fullString = fullString;
    }


    /**
     * Returns the node exactly as declared, with no arena suffix.
     */
    @Override
    public String getFullPermissionString()
    {
        return fullString;
    }



}
