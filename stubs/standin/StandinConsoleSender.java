/* Stand-in server (host side): the console, which holds every permission. */
package standin;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * Prints messages through the server under the name CONSOLE and grants any permission node.
 */
public class StandinConsoleSender implements CommandSender {

    private final Server server;

    public StandinConsoleSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print(getName(), message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String node) {
        return true;
    }
}
