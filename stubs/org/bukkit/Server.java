/* Stand-in for the Bukkit server API (org.bukkit.Server): the in-memory server the stand-in console
 * runs. Whatever a player or the console receives goes to one output, a line each, with the
 * receiver's name in front and its colour codes, for the console to show. */
package org.bukkit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import standin.StandinConsoleSender;
import standin.StandinPlayer;

public class Server {

    private final Consumer<String> out;
    private final World world = new World(this, "world");
    private final Map<UUID, StandinPlayer> players = new LinkedHashMap<>();
    private final CommandSender console = new StandinConsoleSender(this);
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    /** Permission nodes that loaded plugins declare with default: true. */
    private final Set<String> defaultPermissions = new HashSet<>();

    public Server(Consumer<String> out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Prints one received line: "[receiver] text". */
    public void print(String receiver, String text) {
        out.accept("[" + receiver + "] " + text);
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Set<String> getDefaultPermissions() {
        return defaultPermissions;
    }

    public void broadcastMessage(String message) {
        for (StandinPlayer p : players.values()) {
            if (p.isOnline()) {
                p.sendMessage(message);
            }
        }
        console.sendMessage(message);
    }

    public Player getPlayer(String name) {
        for (StandinPlayer p : players.values()) {
            if (p.isOnline() && name.equalsIgnoreCase(p.getName())) {
                return p;
            }
        }
        return null;
    }

    /** A known player by UUID, or a new offline one without a name. */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.computeIfAbsent(id, u -> new StandinPlayer(this, null, u));
    }

    /** A known player by name, or a new offline one with the offline-mode UUID of that name. */
    public OfflinePlayer getOfflinePlayer(String name) {
        for (StandinPlayer p : players.values()) {
            if (name.equalsIgnoreCase(p.getName())) {
                return p;
            }
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StandinPlayer p = (StandinPlayer) getOfflinePlayer(id);
        p.setName(name);
        return p;
    }

    public Inventory createInventory(InventoryHolder holder, int size) {
        return new Inventory(size);
    }

    /** Runs a command line (without the slash) as the sender; false when no plugin declares it. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        for (JavaPlugin pl : pluginManager.getPlugins()) {
            PluginCommand cmd = pl.getCommand(parts[0]);
            if (cmd != null && cmd.getExecutor() != null) {
                try {
                    cmd.getExecutor().onCommand(sender, cmd, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    sender.sendMessage(ChatColor.RED + "The command failed: " + e);
                }
                return true;
            }
        }
        sender.sendMessage("Unknown command.");
        return false;
    }
}
