/*
 * Registers the achievements command as a single-constant enum that supplies the metadata
 * CGCommand asks for: usage text, the required permission, the help message, the argument range
 * and whether only a player may run it.
 */
package eu.evlaria.multispleef.bukkit.command;

import eu.evlaria.cgutils.command.CGCommand;
import eu.evlaria.cgutils.message.CGMessage;
import eu.evlaria.cgutils.permission.CGPermission;
import eu.evlaria.multispleef.bukkit.SpleefMessage;
import eu.evlaria.multispleef.bukkit.permission.SpleefPermission;
import java.util.Locale;

public enum AchievementCommand implements CGCommand {
    
    /**
     * Accepts zero or one argument, the optional player name, and can also be run from the
     * console.
     */
    ACHIEVEMENTS("/spleef achievements [player]", SpleefPermission.ACHIEVEMENTS, SpleefMessage.DESC_ACHIEVEMENTS, 0, 1, false);

    //Command data
    private final String cmd;
    private final int minArgs;
    private final int maxArgs;
    private final SpleefPermission perm;
    private final SpleefMessage helpMessage;
    /**
     * When true, the command may only be run by a player; achievements passes false.
     */
    private final boolean player;

    //Constructor
    AchievementCommand(String cmd, SpleefPermission perm, SpleefMessage helpMessage, int minArgs, int maxArgs, boolean player) {
        this.cmd = cmd;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.perm = perm;
        this.helpMessage = helpMessage;
        this.player = player;
    }

    //Getters
    @Override
    public int getMinArgs() { return minArgs; }
    @Override
    public int getMaxArgs() { return maxArgs; }
    @Override
    public String getCommandHelp() { return cmd; }
    @Override
    public CGPermission[] getRequiredPermissions() { return new CGPermission[] {perm}; }
    @Override
    public CGMessage getHelpMessage() { return helpMessage; }
    @Override
    public String getName() { return name().toLowerCase(Locale.ROOT); }

    @Override
    public boolean isMustBePlayer() {
        return player;
    }

    
}
