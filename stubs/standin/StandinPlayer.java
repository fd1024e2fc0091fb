/* Stand-in server (host side): a player of the stand-in server, online or offline. */
package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

/**
 * A player kept in memory; text sent to the player goes to the server's print only while the
 * player is online.
 */
public class StandinPlayer implements Player {

    private final Server server;
    private final UUID id;
    private String name;
    private boolean online, op;
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private int food = 20;
    private final PlayerInventory inventory = new PlayerInventory();
    private Scoreboard scoreboard;
    /** Nodes set on this player: true granted, false taken away. */
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    public StandinPlayer(Server server, String name, UUID id) {
        this.server = server;
        this.name = name;
        this.id = id;
        this.location = new Location(server.getWorld("world"), 0.5, 64, 0.5);
        this.scoreboard = server.getScoreboardManager().getNewScoreboard();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public Map<String, Boolean> getPermissions() {
        return permissions;
    }

    public Map<PotionEffectType, PotionEffect> getActivePotionEffects() {
        return effects;
    }

    /** Moves without a teleport, as walking does. */
    public void setLocation(Location l) {
        location = l;
    }

    private void print(String text) {
        if (online) {
            server.print(name, text);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public boolean hasPermission(String node) {
        if (permissions.containsKey(node)) {
            return permissions.get(node);
        }
        return op || server.getDefaultPermissions().contains(node);
    }

    @Override
    public void sendMessage(String message) {
        print(message);
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location l) {
        location = l.clone();
        print("(teleported to " + l.getX() + " " + l.getY() + " " + l.getZ() + ")");
        return true;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The first hotbar slot is the one held. */
    @Override
    public ItemStack getItemInHand() {
        // Slot 0 always counts as the held item here, whereas Bukkit returns the item in the
        // player's selected hotbar slot.
        ItemStack item = inventory.getItem(0);
        return item == null ? new ItemStack(org.bukkit.Material.AIR) : item;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        // Any value is stored here, whereas Bukkit throws IllegalArgumentException for health
        // outside zero to the maximum.
        this.health = health;
    }

    @Override
    public double getMaxHealth() {
        // This is fixed at 20 here, while Bukkit reads the player's max-health attribute, which
        // can change.
        return 20;
    }

    @Override
    public int getFoodLevel() {
        return food;
    }

    @Override
    public void setFoodLevel(int level) {
        food = level;
    }

    /**
     * This does nothing here, whereas Bukkit resends the inventory to the client.
     */
    @Override
    public void updateInventory() {
    }

    @Override
    public void playSound(Location l, Sound sound, float volume, float pitch) {
        print("(sound " + sound + ")");
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public void setScoreboard(Scoreboard board) {
        scoreboard = board;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        if (effects.containsKey(effect.getType()) && !force) {
            return false;
        }
        if (!effects.containsKey(effect.getType())) {
            print("(effect " + effect.getType().getName() + " " + effect.getAmplifier() + ")");
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        String sub = subtitle == null ? "" : org.bukkit.ChatColor.stripColor(subtitle);
        print("(title) " + title + (sub.isEmpty() ? "" : " - " + subtitle));
    }

    @Override
    public void sendActionBar(String message) {
        print("(action bar) " + message);
    }
}
