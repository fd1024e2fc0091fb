/* Stand-in for the Bukkit server API (org.bukkit.command.PluginCommand): a command declared in a
 * plugin.yml, run by the executor set on it. */
package org.bukkit.command;

public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }
}
