/*
 * Defines the statistics subcommands as CGCommand constants, each holding a usage string, one
 * required permission, a description message and an inclusive argument-count range. The command
 * name is the constant name in lowercase, so KNOCKOUTHISTORY answers to "knockouthistory". Every
 * constant passes false for the player flag, so none of them demands a player sender.
 */
package eu.evlaria.multispleef.bukkit.command;

import eu.evlaria.cgutils.command.CGCommand;
import eu.evlaria.cgutils.message.CGMessage;
import eu.evlaria.cgutils.permission.CGPermission;
import eu.evlaria.multispleef.bukkit.SpleefMessage;
import eu.evlaria.multispleef.bukkit.permission.SpleefPermission;
import java.util.Locale;

public enum StatsCommand implements CGCommand {

    STATS("/spleef stats [player]", SpleefPermission.STATS, SpleefMessage.DESC_STATS, 0, 1, false),
    TOP("/spleef top [count] [page]", SpleefPermission.TOP, SpleefMessage.DESC_TOP, 0, 2, false),
    GAMEINFO("/spleef gameinfo <id>", SpleefPermission.GAMEINFO, SpleefMessage.DESC_GAMEINFO, 1, 1, false),
    GAMEHISTORY("/spleef gamehistory [page]", SpleefPermission.GAMEHISTORY, SpleefMessage.DESC_GAMEHISTORY, 0, 1, false),
    KNOCKOUTHISTORY("/spleef knockouthistory [page]", SpleefPermission.KNOCKOUTHISTORY, SpleefMessage.DESC_KNOCKOUTHISTORY, 0, 1, false);
    private final String cmd;
    private final int minArgs;
    private final int maxArgs;
    private final SpleefPermission perm;
    private final SpleefMessage helpMessage;
    /**
     * Backs isMustBePlayer and is false for every constant here.
     */
    private final boolean player;

    private StatsCommand(String cmd, SpleefPermission perm, SpleefMessage helpMessage, int minArgs, int maxArgs, boolean player) {

        this.cmd = cmd;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.perm = perm;
        this.helpMessage = helpMessage;
        this.player = player;
    }

    @Override
    public int getMinArgs() {
        return minArgs;
    }

    @Override
    public int getMaxArgs() {
        return maxArgs;
    }

    @Override
    public String getCommandHelp() {
        return cmd;
    }

    @Override
    public CGPermission[] getRequiredPermissions() {
        // Builds a new one-element array on each call, so callers cannot change the stored
        // permission through it.
        return new CGPermission[]{perm};
    }

    @Override
    public CGMessage getHelpMessage() {
        return helpMessage;
    }

    @Override
    public String getName() {
        // Locale.ROOT keeps the lowercase name independent of the server's default locale.
        return this.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean isMustBePlayer() {
        return player;
    }
}
