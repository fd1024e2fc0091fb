/*
 * Lists the /spleef subcommands as enum constants, each carrying the metadata that command
 * handling reads through CGCommand and the extra getters. Besides usage, permission, help message
 * and argument range, each constant carries three flags: whether its first argument names an
 * arena, whether a running game should be checked, and whether edit mode should be checked. A last
 * flag says whether only a player may run it. The constructor stores values positionally, so the
 * boolean order in each constant must follow the constructor's parameter order.
 */
package eu.evlaria.multispleef.bukkit.command;

import eu.evlaria.cgutils.command.CGCommand;
import eu.evlaria.cgutils.message.CGMessage;
import eu.evlaria.cgutils.permission.CGPermission;
import eu.evlaria.multispleef.bukkit.SpleefMessage;
import eu.evlaria.multispleef.bukkit.permission.SpleefPermission;
import java.util.Locale;

public enum SpleefCommand implements CGCommand {

    /**
     * Needs exactly one arena argument, checks both game and edit state, and can be run from the
     * console.
     */
    REMOVE("/spleef remove <name|id>", SpleefPermission.REMOVE, SpleefMessage.DESC_REMOVE, 1, 1, true, true, true, false),
    
    /**
     * Takes an optional name, has no arena argument, and must be run by a player.
     */
    CREATE("/spleef create [name]", SpleefPermission.CREATE, SpleefMessage.DESC_CREATE, 0, 1, false, false, false, true),
    
    ENABLE("/spleef enable <name|id>", SpleefPermission.ENABLE, SpleefMessage.DESC_ENABLE, 1, 1, true, false, true, false),
    
    DISABLE("/spleef disable <name|id>", SpleefPermission.DISABLE, SpleefMessage.DESC_DISABLE, 1, 1, true, true, true, false),
    
    VOTE("/spleef vote", SpleefPermission.VOTE, SpleefMessage.DESC_VOTE, 0, 0, false, false, false, true),
    
    JOIN("/spleef join <name|id>", SpleefPermission.JOIN, SpleefMessage.DESC_JOIN, 1, 1, true, false, true, true),
    
    LEAVE("/spleef leave", SpleefPermission.LEAVE, SpleefMessage.DESC_LEAVE, 0, 0, false, false, false, true),
    
    /**
     * Takes up to two arguments, and neither is marked as an arena argument, so no arena or state
     * check is flagged.
     */
    START("/spleef start [countdown] [name/id]", SpleefPermission.START, SpleefMessage.DESC_START, 0, 2, false, false, false, false),
            
    STOP("/spleef stop [name|id]", SpleefPermission.STOP, SpleefMessage.DESC_STOP, 0, 1, false, false, false, false),
            
    FLAG("/spleef flag <name|id> <flag> [value]", SpleefPermission.FLAG, SpleefMessage.DESC_FLAG, 2, 3, true, true, true, false),
            
    PRIZE("/spleef prize <name|id> <place> <value>", SpleefPermission.PRIZE, SpleefMessage.DESC_PRIZE, 3, 3, true, true, true, false),
            
    DEFAULTFLAG("/spleef defaultflag <flag> [value]", SpleefPermission.DEFAULTFLAG, SpleefMessage.DESC_DEFAULTFLAG, 1, 2, false, false, false, false),
            
    /**
     * Shares the MANAGELAYER permission with REMOVELAYER and CHANGELAYER; it takes one to three
     * arguments and must be run by a player.
     */
    ADDLAYER("/spleef addlayer <name|id> [type] [values]", SpleefPermission.MANAGELAYER, SpleefMessage.DESC_ADDLAYER, 1, 3, true, true, true, true),
            
    REMOVELAYER("/spleef removelayer <name|id>", SpleefPermission.MANAGELAYER, SpleefMessage.DESC_REMOVELAYER, 1, 1, true, true, true, true),
            
    CHANGELAYER("/spleef changelayer <name|id> <type> [values]", SpleefPermission.MANAGELAYER, SpleefMessage.DESC_CHANGELAYER, 2, 3, true, true, true, true),
    
    EDITMASK("/spleef editmask <name|id>", SpleefPermission.MANAGEMASKS, SpleefMessage.DESC_EDITMASK, 1, 1, true, true, true, true),
    
    /**
     * Unlike EDITMASK, the edit mode check flag is false here.
     */
    SAVEMASK("/spleef savemask <name|id>", SpleefPermission.MANAGEMASKS, SpleefMessage.DESC_SAVEMASK, 1, 1, true, true, false, true),
            
    SETNAME("/spleef setname <name|id> <newname>", SpleefPermission.SETNAME, SpleefMessage.DESC_SETNAME, 2, 2, true, true, true, false),
            
    KICK("/spleef kick <player>", SpleefPermission.KICK, SpleefMessage.DESC_KICK, 1, 1, false, false, false, false),
            
    /**
     * Flags the edit mode check while taking no required arena argument.
     */
    RELOAD("/spleef reload [name|id]", SpleefPermission.RELOAD, SpleefMessage.DESC_RELOAD, 0, 1, false, false, true, false),
            
    SAVE("/spleef save <name|id>", SpleefPermission.SAVE, SpleefMessage.DESC_SAVE, 1, 1, true, true, true, false),
            
    LIST("/spleef list", SpleefPermission.LIST, SpleefMessage.DESC_LIST, 0, 0, false, false, false, false),
            
    /**
     * Reads arena data only, so neither the game check nor the edit mode check is flagged.
     */
    ARENAINFO("/spleef arenainfo <id|name>", SpleefPermission.ARENAINFO, SpleefMessage.DESC_ARENAINFO, 1, 1, true, false, false, false),
            
    ADDLOBBYWALL("/spleef addlobbywall [startId]", SpleefPermission.SIGNWALL, SpleefMessage.DESC_ADDLOBBYWALL, 0, 1, false, false, false, true),
            
    REMOVELOBBYWALL("/spleef removelobbywall", SpleefPermission.SIGNWALL, SpleefMessage.DESC_REMOVELOBBYWALL, 0, 0, false, false, false, true),
            
    ADDGAMEMODE("/spleef addgamemode <name|id> <gamemode>", SpleefPermission.GAMEMODES, SpleefMessage.DESC_ADDGAMEMODE, 2, 2, true, true, true, false),
            
    REMOVEGAMEMODE("/spleef removegamemode <name|id> <gamemode>", SpleefPermission.GAMEMODES, SpleefMessage.DESC_REMOVEGAMEMODE, 2, 2, true, true, true, false),
            
    SETGAMEMODES("/spleef setgamemodes <name|id> <gamemodes>", SpleefPermission.GAMEMODES, SpleefMessage.DESC_SETGAMEMODES, 2, 2, true, true, true, false),
    
    FORCEGAMEMODE("/spleef forcegamemode <name|id> <gamemode>", SpleefPermission.FORCEGAMEMODE, SpleefMessage.DESC_FORCEGAMEMODE, 2, 2, true, true, true, false),
            
    /**
     * Requires exactly one argument and is gated by the FLAG permission.
     */
    HELP("/spleef help [flags/layers/pages]", SpleefPermission.FLAG, SpleefMessage.DESC_HELP, 1, 1, false, false, false, false);
            
    //Command data
    private final String cmd;
    private final int minArgs;
    private final int maxArgs;
    private final SpleefPermission perm;
    private final SpleefMessage helpMessage;
    /**
     * True when the first argument is an arena name or id.
     */
    private final boolean arenaArg;
    /**
     * Exposed through isCheckRunningGame for the game state check.
     */
    private final boolean checkRunningGame;
    /**
     * Exposed through isCheckEditMode for the edit mode check.
     */
    private final boolean checkEditMode;
    /**
     * When true, the console may not run the command.
     */
    private final boolean player;
    
    //Constructor
    SpleefCommand(String cmd, SpleefPermission perm, SpleefMessage helpMessage, int minArgs, int maxArgs, boolean arenaArg, boolean checkRunningGame, boolean checkEditMode, boolean player) {
        this.cmd = cmd;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.perm = perm;
        this.helpMessage = helpMessage;
        this.arenaArg = arenaArg;
        this.checkRunningGame = checkRunningGame;
        this.checkEditMode = checkEditMode;
        this.player = player;
    }
    
    //Getters
    @Override
    public int getMinArgs() { return minArgs; }
    @Override
    public int getMaxArgs() { return maxArgs; }
    public boolean hasArenaArg() { return arenaArg; }
    public boolean isCheckRunningGame() { return checkRunningGame; }
    @Override
    public String getCommandHelp() { return cmd; }
    @Override
    public CGPermission[] getRequiredPermissions() { return new CGPermission[] {perm}; }
    @Override
    public CGMessage getHelpMessage() { return helpMessage; }
    @Override
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public boolean isCheckEditMode() {
        return checkEditMode;
    }
    @Override
    public boolean isMustBePlayer() {
        return player;
    }
    
}
