package eu.evlaria.cgutils.message;

import eu.evlaria.cgutils.platform.CommandSource;

import java.util.List;

public interface MessageHandler {

    /**
     * Each of these types can get its own color through setColor.
     */
    public enum MESSAGE_TYPE {

        PREFIX, INFO, SUCCESS, ERROR
    };

    /**
     * The change strings are varargs, so callers may pass none at all.
     */
    void sendMessage(CGMessage replace, CommandSource receiver, MESSAGE_TYPE type, String... change);

    void sendMessage(CGMessage replace, List<CommandSource> receivers, MESSAGE_TYPE type, String... change);

    void sendSimpleColoredMessage(CGMessage replace, CommandSource receiver, Object color, String... change);

    void sendSimpleColoredMessage(CGMessage replace, List<CommandSource> receivers, Object color, String... change);

    void broadcast(CGMessage replace, MESSAGE_TYPE type, String... change);

    String getTextValue(CGMessage type, String... change);

    void sendPluginInfo(CommandSource receiver, String version);

    void sendHelp(CommandSource receiver, String version);
    
    /**
     * The color is typed Object, so the platform decides what it accepts.
     */
    void setColor(MESSAGE_TYPE type, Object c);

    String getPrefix();
}
