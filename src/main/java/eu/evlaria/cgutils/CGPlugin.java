/*
 * Sets out what every plugin using these utilities must provide: its name and authors, and its
 * message, permission, command and platform helpers. getCGMessage maps each INTERNAL_MSG key to a
 * CGMessage, so shared code can fetch its built-in texts without knowing how a given plugin words
 * them.
 */
package eu.evlaria.cgutils;

import eu.evlaria.cgutils.command.CGCommandManager;
import eu.evlaria.cgutils.message.CGMessage;
import eu.evlaria.cgutils.message.MessageHandler;
import eu.evlaria.cgutils.permission.CGPermissionHandler;
import eu.evlaria.cgutils.platform.PlatformManager;

public interface CGPlugin {

    String[] getAuthors();

    String getFullPluginName();

    MessageHandler getMessageHandler();

    CGPermissionHandler getPermissionHandler();

    CGCommandManager getCommandManager();

    PlatformManager getPlatformManager();

    CGMessage getCGMessage(INTERNAL_MSG type);

    enum INTERNAL_MSG {

        MUST_BE_EXECUTED_AS_PLAYER,
        NO_PERMISSION,
        CORRECT_USAGE,
        UNKNOWN_COMMAND,
        COMMANDS,
        HELP,
        PAGE,
        VERSION,
        HINT_HELP,
        DEVELOPED_BY,
        ACHIEVEMENT_UNLOCKED,
        ACHIEVEMENT_DESC,
        NO_WALL_FOUND,
        WALL_REMOVED,
        NO_SELECTION,
        INVALID_SELECTION,
        NOT_ALL_SIGNS_SAME_DIRECTION,
        ALREADY_ANOTHER_WALL,
        WALL_CREATED

    }

}
