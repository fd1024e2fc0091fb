package eu.evlaria.cgutils.command;

import eu.evlaria.cgutils.message.CGMessage;
import eu.evlaria.cgutils.permission.CGPermission;

/**
 * Only used for CGCommandManager or subclasses. They may use it to get all information they need for the command.
 */
public interface CGCommand {

    /**
     * Returns the arguments that this command takes, if any
     *
     * @return String describing the arguments
     */
    public String getCommandHelp();

    /**
     * Returns the minimum length for the command arguments.
     *
     * @return int with min length
     */
    public int getMinArgs();

    /**
     * Returns the maxmum length for the command arguments.
     *
     * @return int with max length
     */
    public int getMaxArgs();

    /**
     * Returns the Permissions needed for the command to execute.
     *
     * @return array of all required Permissions
     */
    public CGPermission[] getRequiredPermissions();

    /**
     * Returns the Help message that should be send if the command is executed with parameter help.
     *
     * @return the Message that the player should recieve as help for this command
     */
    public CGMessage getHelpMessage();

    /**
     * Returns the name of the command
     *
     * @return the command name
     */
    public String getName();

    /**
     * If this is true, only players can run this command.
     *
     * @return player requirement for running this command
     */
    public boolean isMustBePlayer();

}
