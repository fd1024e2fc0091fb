/*
 * Contract for sending messages, given as CGMessage keys with string arguments, to one receiver, a
 * list of receivers, or everyone by broadcast. Messages are styled by MESSAGE_TYPE or by a plain
 * color. The contract also resolves a message's text without sending it, sends plugin info and
 * help pages, sets per-type colors and exposes the prefix.
 */
package eu.evlaria.cgutils.message;

import eu.evlaria.cgutils.platform.CommandSource;

import java.util.List;

public interface MessageHandler {

    public enum MESSAGE_TYPE {

        PREFIX, INFO, SUCCESS, ERROR
    };

    /**
     * The args are varargs, so callers may pass none at all.
     */
    void sendMessage(CGMessage msg, CommandSource receiver, MESSAGE_TYPE type, String... args);

    void sendMessage(CGMessage msg, List<CommandSource> receivers, MESSAGE_TYPE type, String... args);

    void sendSimpleColoredMessage(CGMessage msg, CommandSource receiver, Object color, String... args);

    void sendSimpleColoredMessage(CGMessage msg, List<CommandSource> receivers, Object color, String... args);

    void broadcast(CGMessage msg, MESSAGE_TYPE type, String... args);

    String getTextValue(CGMessage msg, String... args);

    void sendPluginInfo(CommandSource receiver, String headcmd);

    void sendHelp(CommandSource receiver, String page);
    
    void setColor(MESSAGE_TYPE type, Object c);

    String getPrefix();
}
