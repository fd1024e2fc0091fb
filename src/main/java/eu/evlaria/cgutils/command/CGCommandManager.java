package eu.evlaria.cgutils.command;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.message.MessageHandler;
import eu.evlaria.cgutils.platform.CommandSource;
import eu.evlaria.cgutils.platform.Player;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Responsible for all CGCommands.
 */
public abstract class CGCommandManager {

    protected final Map<String, CGCommand> commands;
    protected final CGPlugin plugin;
    protected final List<String> alias;

    /**
     * Constructor
     *
     * @param plugin instance of CGPlugin
     * @param alias String List of aliases
     * @param commands Array of commands
     */
    public CGCommandManager(CGPlugin plugin, List<String> alias, CGCommand... commands) {
        this.plugin = plugin;
        this.alias = alias;
        this.commands = new HashMap<>();
        for (CGCommand c : commands) {
            // Commands are keyed by getName(). A later command with the same name replaces an
            // earlier one, and lookup is case-sensitive.
            this.commands.put(c.getName(), c);
        }
    }

    /**
     * When executing a command, this will perform any checks nessessary something relating to a command.
     *
     * @param cs CommandSource that ran the command
     * @param args Arguments passed with the command
     * @param parents List of commands the command is related to
     * @return always {@code true}
     */
    public final boolean cgcall(CommandSource cs, String[] args, List<String> parents) {
        boolean ok = true;
        if (args.length == 0) {
            // With no arguments, the first parent names the plugin, so parents must not be empty.
            plugin.getMessageHandler().sendPluginInfo(cs, parents.get(0));
            return true;
        }
        if (commands.containsKey(args[0])) {
            CGCommand c = commands.get(args[0]);
            if (c.isMustBePlayer() && !(cs instanceof Player)) { // wrong sender type?
                ok = false;
                // For "help", a failed check only clears ok and falls through, ending in sendHelp
                // below rather than an error.
                if (!c.getName().equals("help")) {
                    plugin.getMessageHandler().sendMessage(
                            plugin.getCGMessage(CGPlugin.INTERNAL_MSG.MUST_BE_EXECUTED_AS_PLAYER),
                            cs, MessageHandler.MESSAGE_TYPE.ERROR);
                    return true;
                }
            }
            //permission handled check
            if (!plugin.getPermissionHandler().checkPermissions(c.getRequiredPermissions(), cs, false)
                    && !plugin.getPermissionHandler().checkExtendedPermissions(c.getRequiredPermissions(), cs, args)) {
                // This is reached only when both the plain and the extended permission check fail;
                // passing either one is enough.
                ok = false;
                if (!c.getName().equals("help")) {
                    plugin.getMessageHandler().sendMessage(
                            plugin.getCGMessage(CGPlugin.INTERNAL_MSG.NO_PERMISSION),
                            cs, MessageHandler.MESSAGE_TYPE.ERROR);
                    return true;
                }
            }
            //min and max args are handled now
            if (args.length - (args.length != 0 ? 1 : 0) < c.getMinArgs()
                    || args.length - (args.length != 0 ? 1 : 0) > c.getMaxArgs()) {
                // args still holds the subcommand name, so the count checked is args.length - 1.
                // For "give a b", 2 is compared with the min and max.
                ok = false;
                if (!c.getName().equals("help")) { // somebody still asks for help?
                    plugin.getMessageHandler().sendMessage(
                            plugin.getCGMessage(CGPlugin.INTERNAL_MSG.CORRECT_USAGE),
                            cs, MessageHandler.MESSAGE_TYPE.ERROR, c.getCommandHelp());
                    return true;
                }
            }
            // onCGCommand receives the arguments without the subcommand name. Returning false
            // leads to the help or unknown-command handling below.
            if (ok) {
                // call the method that was implemented and return it
                ok = onCGCommand(cs, c, args.length != 0 ? Arrays.copyOfRange(args, 1, args.length) : args);
            }
        } else {
            ok = false;
        }
        // "help" is matched here case-insensitively. It arrives here when no command is registered
        // under that exact name, when its checks fail, or when it returns false. args[1] is the
        // page, defaulting to "1".
        if (!ok && args[0].equalsIgnoreCase("help")) { // don't recognize command but it can be a page
            if (args.length > 1) {
                plugin.getMessageHandler().sendHelp(cs, args[1]);
            } else {
                plugin.getMessageHandler().sendHelp(cs, "1");
            }
        } else if (!ok) {
            plugin.getMessageHandler().sendMessage(plugin.getCGMessage(
                    CGPlugin.INTERNAL_MSG.UNKNOWN_COMMAND), cs, MessageHandler.MESSAGE_TYPE.ERROR);
        }
        // This always returns true; failures are reported through the message handler instead.
        return true;
    }

    /**
     * This method will be called by cgcall(). Please please implement it here.
     *
     * @param cs the command source/sender of the command
     * @param command the CGCommand thzt was called
     * @param args the arguments the player provided
     * @return boolean depending on success
     */
    public abstract boolean onCGCommand(CommandSource cs, CGCommand command, String[] args);

    /**
     * Will return all commands. It should only be used by the MessageHandler. No need to go any deeper.
     *
     * @return Array of all CGCommands
     */
    public final CGCommand[] getCommands() {
        return commands.values().toArray(new CGCommand[0]);
    }

    /**
     * Returns the list of aliases
     *
     * @return String List of all aliases
     */
    public List<String> getAlias() {
        return alias;
    }

}
