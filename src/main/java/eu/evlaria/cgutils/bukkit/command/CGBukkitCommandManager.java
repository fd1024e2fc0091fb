/*
 * Bridges Bukkit command dispatch to the shared command manager: the constructor registers this
 * object as executor for each alias, and each Bukkit command call is turned into a platform sender
 * and passed on with its arguments and command name.
 */
package eu.evlaria.cgutils.bukkit.command;

import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.command.CGCommand;
import eu.evlaria.cgutils.command.CGCommandManager;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class CGBukkitCommandManager extends CGCommandManager implements CommandExecutor {
    public CGBukkitCommandManager(CGBukkitPlugin plugin, List<String> alias, CGCommand... commands){
        super(plugin, alias, commands);
        
        // Each alias must be a command the plugin declares, because Bukkit's getCommand returns
        // null for an unknown name.
        for(String s : alias)
            plugin.getCommand(s).setExecutor(this);
    }
    
    @Override
    public final boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
        super.cgcall(cs instanceof Player ? plugin.getPlatformManager().getPlayer(cs) : plugin.getPlatformManager().getCmdSource(cs), args, Arrays.asList(cmd.getName()));
        // Returning true keeps Bukkit from printing the command's usage text.
        return true;
    }
}
