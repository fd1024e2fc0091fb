/* Stand-in server console (host side): it stands in for the server that loads and runs the plugin,
 * because no Maven repository this build uses serves the server API, WorldEdit, Vault or SQLibrary.
 * It boots an in-memory server, loads the plugin from its plugin.yml with the WorldEdit, Vault (and
 * its economy) and SQLibrary stand-ins, enables it, then reads lines until the end of its input,
 * running one tick after each, and disables it. Everything a player or the console receives is
 * printed as "[name] text", its colour codes in the terminal's colours.
 *
 *   spleef list                  the console runs a command
 *   Alice: /spleef join 1        player Alice (joins the server on first use) types a command
 *   Alice: select x1 y1 z1 x2 y2 z2 | move x y z | hit x y z | click x y z | throw x y z
 *   Alice: hold MATERIAL | money N | die | respawn | quit | hunger | inventory
 *   op NAME | perm NAME [-]node | fill x1 y1 z1 x2 y2 z2 MATERIAL[:data] | sign x y z FACING | wait N
 */
package standin;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class Console {

    private final Server server;
    private final World world;
    private final JavaPlugin plugin;
    private final WorldEditPlugin worldEdit = new WorldEditPlugin();
    private final StandinEconomy economy = new StandinEconomy();
    /** The world's blocks and the names of the players who have played, kept between starts as a
     * server keeps them. */
    private final File worldFile;
    private final File userCache;
    private final Set<String> names = new LinkedHashSet<>();

    /** A console whose lines go to out as plain text, colour codes taken out. */
    public Console(File serverDir, Consumer<String> out) throws ReflectiveOperationException {
        this(serverDir, out, false);
    }

    private Console(File serverDir, Consumer<String> out, boolean colours) throws ReflectiveOperationException {
        server = new Server(l -> out.accept(colours ? ansi(l) : ChatColor.stripColor(l)));
        world = server.getWorld("world");
        worldFile = new File(serverDir, "world.yml");
        YamlConfiguration.loadConfiguration(worldFile).getValues(false).forEach((pos, v) -> {
            List<?> d = (List<?>) v;
            World.BlockData b = new World.BlockData();
            b.type = Material.valueOf((String) d.get(0));
            b.data = ((Number) d.get(1)).byteValue();
            b.lines = d.subList(2, 6).toArray(new String[4]);
            world.getBlocks().put(pos, b);
        });
        userCache = new File(serverDir, "usercache.yml");
        YamlConfiguration.loadConfiguration(userCache).getValues(false)
                .forEach((id, name) -> {
                    ((StandinPlayer) server.getOfflinePlayer(UUID.fromString(id))).setName((String) name);
                    names.add((String) name);
                });
        load(worldEdit, new PluginDescriptionFile("WorldEdit"), serverDir);
        load(new JavaPlugin() { }, new PluginDescriptionFile("Vault"), serverDir);
        load(new JavaPlugin() { }, new PluginDescriptionFile("SQLibrary"), serverDir);
        server.getServicesManager().register(Economy.class, economy);
        PluginDescriptionFile desc = new PluginDescriptionFile(Console.class.getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(desc.getMain()).getDeclaredConstructor().newInstance();
        load(plugin, desc, serverDir);
    }

    private void load(JavaPlugin p, PluginDescriptionFile desc, File serverDir) {
        p.init(server, desc, new File(serverDir, "plugins" + File.separator + desc.getName()));
        server.getPluginManager().enablePlugin(p);
    }

    /** The line with its colour codes as the terminal's (ANSI) colours, as a client shows them: a
     * colour also ends bold; the terminal's own colour comes back at the end of the line. */
    private static String ansi(String line) {
        if (line.indexOf(ChatColor.COLOR_CHAR) < 0) {
            return line;
        }
        for (ChatColor c : ChatColor.values()) {
            line = line.replace(c.toString(), "\u001B[" + ansi(c) + "m");
        }
        return line + "\u001B[0m";
    }

    private static String ansi(ChatColor c) {
        switch (c) {
            case BOLD:
                return "1";
            case DARK_GREEN:
                return "0;32";
            case DARK_RED:
                return "0;31";
            case GOLD:
                return "0;33";
            case GRAY:
                return "0;37";
            case DARK_GRAY:
                return "0;90";
            case BLUE:
                return "0;94";
            case GREEN:
                return "0;92";
            case AQUA:
                return "0;96";
            case RED:
                return "0;91";
            default: // WHITE
                return "0;97";
        }
    }

    public Server getServer() {
        return server;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public StandinEconomy getEconomy() {
        return economy;
    }

    /** The player of that name, joining the server if not online. */
    public StandinPlayer player(String name) {
        StandinPlayer p = (StandinPlayer) server.getOfflinePlayer(name);
        names.add(p.getName());
        if (!p.isOnline()) {
            p.setOnline(true);
            server.getPluginManager().callEvent(new PlayerJoinEvent(p));
        }
        return p;
    }

    /** Disables the plugin, as the end of input does. */
    public void stop() {
        server.getPluginManager().disablePlugin(plugin);
        YamlConfiguration blocks = new YamlConfiguration();
        world.getBlocks().forEach((pos, b) -> blocks.set(pos, Arrays.asList(b.type.name(), b.data, b.lines[0], b.lines[1], b.lines[2], b.lines[3])));
        YamlConfiguration cache = new YamlConfiguration();
        for (String name : names) {
            cache.set(server.getOfflinePlayer(name).getUniqueId().toString(), name);
        }
        try {
            blocks.save(worldFile);
            cache.save(userCache);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Interprets one line, then runs one tick. */
    public void line(String line) {
        String[] w = line.trim().split(" +");
        try {
            if (!w[0].isEmpty() && !w[0].startsWith("#")) {
                if (w[0].endsWith(":") && w.length > 1) {
                    playerLine(player(w[0].substring(0, w[0].length() - 1)), w, line.substring(line.indexOf(':') + 1).trim());
                } else {
                    consoleLine(w, line.trim());
                }
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            // A missing word, or a word that is no number or direction where one is wanted.
            server.getConsoleSender().sendMessage(ChatColor.RED + "Cannot read the line: " + line.trim());
        }
        server.getScheduler().tick();
    }

    private Location at(String[] w, int i) {
        return new Location(world, Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
    }

    private Block block(String[] w, int i) {
        return world.getBlockAt(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    /** The material of that name; an unknown one is answered on the console, as a server answers
     * an unknown item. */
    private Material material(String name) {
        Material m = Material.getMaterial(name.toUpperCase());
        if (m == null) {
            server.getConsoleSender().sendMessage(ChatColor.RED + "No material is called " + name + ".");
        }
        return m;
    }

    private boolean allowed(Event e) {
        return !server.getPluginManager().callEvent(e).isCancelled();
    }

    private void consoleLine(String[] w, String line) {
        switch (w[0]) {
            case "op":
                ((StandinPlayer) server.getOfflinePlayer(w[1])).setOp(true);
                break;
            case "perm":
                boolean grant = !w[2].startsWith("-");
                ((StandinPlayer) server.getOfflinePlayer(w[1])).getPermissions().put(grant ? w[2] : w[2].substring(1), grant);
                break;
            case "fill":
                String[] m = w[7].split(":");
                Material type = material(m[0]);
                if (type == null) {
                    break;
                }
                for (int x = Math.min(Integer.parseInt(w[1]), Integer.parseInt(w[4])); x <= Math.max(Integer.parseInt(w[1]), Integer.parseInt(w[4])); x++) {
                    for (int y = Math.min(Integer.parseInt(w[2]), Integer.parseInt(w[5])); y <= Math.max(Integer.parseInt(w[2]), Integer.parseInt(w[5])); y++) {
                        for (int z = Math.min(Integer.parseInt(w[3]), Integer.parseInt(w[6])); z <= Math.max(Integer.parseInt(w[3]), Integer.parseInt(w[6])); z++) {
                            Block b = world.getBlockAt(x, y, z);
                            b.setType(type);
                            b.data(true).data = m.length > 1 ? Byte.parseByte(m[1]) : 0;
                        }
                    }
                }
                break;
            case "sign":
                Block b = block(w, 1);
                b.setType(Material.WALL_SIGN);
                org.bukkit.material.Sign data = new org.bukkit.material.Sign(Material.WALL_SIGN);
                data.setFacingDirection(BlockFace.valueOf(w[4].toUpperCase()));
                b.data(true).data = data.getData();
                break;
            case "wait":
                for (int i = 1; i < Integer.parseInt(w[1]); i++) {
                    server.getScheduler().tick();
                }
                break;
            default:
                server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private void playerLine(StandinPlayer p, String[] w, String rest) {
        switch (w[1]) {
            case "select":
                worldEdit.setSelection(p, new CuboidSelection(world, at(w, 2), at(w, 5)));
                break;
            case "move":
                Location from = p.getLocation();
                Location to = at(w, 2);
                p.setLocation(to);
                if (!allowed(new PlayerMoveEvent(p))) {
                    p.setLocation(from);
                } else if (from.getY() - to.getY() > 3) {
                    double damage = from.getY() - to.getY() - 3;
                    if (allowed(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL))) {
                        p.setHealth(Math.max(0, p.getHealth() - damage));
                        p.sendMessage("(fall damage " + damage + ")");
                    }
                }
                break;
            case "hit":
                Block hit = block(w, 2);
                if (allowed(new BlockDamageEvent(hit, p)) && allowed(new BlockBreakEvent(hit, p))) {
                    hit.setType(Material.AIR);
                }
                break;
            case "click":
                server.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, block(w, 2)));
                break;
            case "throw":
                Location l = at(w, 2).add(new Vector(0.5, 1, 0.5));
                server.getPluginManager().callEvent(new ProjectileHitEvent(new StandinEntity.ThrownEgg(l, p, new Vector(0, -1, 0))));
                break;
            case "hold":
                Material held = material(w[2]);
                if (held != null) {
                    p.getInventory().setItem(0, new ItemStack(held));
                }
                break;
            case "money":
                economy.setBalance(p, Double.parseDouble(w[2]));
                break;
            case "hunger":
                if (allowed(new FoodLevelChangeEvent(p))) {
                    p.setFoodLevel(p.getFoodLevel() - 1);
                }
                break;
            case "inventory":
                if (!allowed(new InventoryClickEvent(p))) {
                    p.sendMessage("(inventory click cancelled)");
                }
                break;
            case "die":
                p.setHealth(0);
                server.getPluginManager().callEvent(new PlayerDeathEvent(p));
                p.getInventory().clear();
                p.getInventory().setArmorContents(null);
                break;
            case "respawn":
                PlayerRespawnEvent e = server.getPluginManager().callEvent(new PlayerRespawnEvent(p, new Location(world, 0.5, 64, 0.5)));
                p.setHealth(p.getMaxHealth());
                p.setFoodLevel(20);
                p.teleport(e.getRespawnLocation());
                break;
            case "quit":
                server.getPluginManager().callEvent(new PlayerQuitEvent(p));
                p.setOnline(false);
                break;
            default:
                if (rest.startsWith("/") && allowed(new PlayerCommandPreprocessEvent(p, rest))) {
                    server.dispatchCommand(p, rest.substring(1));
                }
        }
    }

    public static void main(String[] args) throws Exception {
        // Straight to the terminal, past any wrapper of System.out that takes colours out (as
        // Maven's batch mode does).
        PrintStream terminal = new PrintStream(new FileOutputStream(FileDescriptor.out), true);
        Console console = new Console(new File("server"), terminal::println, true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String l = in.readLine(); l != null; l = in.readLine()) {
            console.line(l);
        }
        console.stop();
    }
}
