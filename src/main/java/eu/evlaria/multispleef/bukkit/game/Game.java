package eu.evlaria.multispleef.bukkit.game;

import eu.evlaria.cgutils.bukkit.io.yaml.clazz.CGYamlClass;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.CGYamlKey;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.event.CGEventHandler;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.event.CGYamlLoadEvent;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.event.CGYamlUpgradeEvent;
import eu.evlaria.cgutils.io.CGPluginReference;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.arena.Arena;

import org.bukkit.OfflinePlayer;

/**
 * Stored in the "games" file under "Games" at data version 2. The transient arena is not saved and
 * is looked up again by its ID.
 */
@CGYamlClass(filename = "games", root = "Games", version = 2)
public class Game {

    /**
     * The arena this game is running at.
     */
    protected transient Arena arena;

    /**
     * Unique ID of this game.
     */
    @CGYamlKey(generated = true)
    protected int id;
    /**
     * Saved players on the first three places of the game.
     */
    protected OfflinePlayer place1, place2, place3;
    /**
     * The player who started the game
     */
    protected OfflinePlayer startPlayer;
    /**
     * The reason the game was stopped at.
     */
    protected String stopReason;

    protected String mode;

    /**
     * The main class of the plugin.
     */
    @CGPluginReference
    protected MultiSpleefPlugin plugin;

    /**
     * ID of the arena the game is running at.
     */
    private int arenaId;
    /**
     * Number of players the game was played with; 0 until set through the full constructor.
     */
    private int players;

    /**
     * Constructs an empty game object, only for storage purposes.
     */
    public Game() {
        players = 0;
    }

    /**
     * Constructs a game object from a arena object.
     *
     * @param arena The arena the game should play at.
     * @param plugin The plugin instance.
     */
    public Game(Arena arena, MultiSpleefPlugin plugin) {
        this.arena = arena;
        arenaId = arena.getId();
        this.plugin = plugin;
        // -1 marks a game that has not yet been given its generated ID.
        id = -1;
        players = 0;
    }

    /**
     * Constructs a game object from a given finished game information.
     *
     * @param id The ID of the game.
     * @param arenaId The ID of the arena the game was running at.
     * @param place1 The player on the first place
     * @param place2 The player on the second place
     * @param place3 The player on the third place
     * @param startPlayer The player who triggered the game to start
     * @param stopReason The reason the game has stopped at
     * @param mode The play mode of the game
     * @param players The amount of players the game was played with
     * @param plugin The plugins main class instance.
     */
    public Game(int id, int arenaId, OfflinePlayer place1, OfflinePlayer place2, OfflinePlayer place3, OfflinePlayer startPlayer, String stopReason, String mode, int players, MultiSpleefPlugin plugin) {
        // If the arena ID is not registered, arena stays null but arenaId is still kept.
        if (plugin.getArenas().containsKey(arenaId)) {
            arena = plugin.getArenas().get(arenaId);
        }
        this.arenaId = arenaId;
        this.id = id;
        this.place1 = place1;
        this.place2 = place2;
        this.place3 = place3;
        this.startPlayer = startPlayer;
        this.stopReason = stopReason;
        this.plugin = plugin;
        this.players = players;
        this.mode = mode;
    }

    @CGEventHandler
    public void onGameLoad(CGYamlLoadEvent e) {
        // Re-resolves the transient arena after loading. An arena that is no longer registered
        // leaves it null.
        if (plugin.getArenas().containsKey(getArenaId())) {
            arena = plugin.getArenas().get(getArenaId());
        }
    }

    @CGEventHandler
    public void onGameDataUpdate(CGYamlUpgradeEvent e) {
        // Stored data at version 1 gets mode set to "classic" when upgraded.
        if (e.getFrom() == 1) {
            e.getMySection().set("mode", "classic");
        }
    }

    
    /**
     * The copy looks the arena up again through the plugin instead of reusing this arena field. It
     * shares the same OfflinePlayer references.
     */
    public Game copy() {
        return new Game(id, arenaId, place1, place2, place3, startPlayer, stopReason, getMode(), getPlayerCount(), plugin);
    }

    /**
     * Get the unique internal ID of this game
     *
     * @return unique game ID
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the internal ID of this game.
     *
     * @param id the new game ID
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the playmode of this game.
     *
     * @return the playmode of this game
     */
    public String getMode() {
        return mode;
    }

    /**
     * Gets the (saved) offline player of the first Place.
     *
     * @return first place offline player
     */
    public OfflinePlayer getPlace1() {
        return place1;
    }

    /**
     * Sets the offline player of the first place for this game.
     *
     * @param place1 first place offline player
     */
    public void setPlace1(OfflinePlayer place1) {
        this.place1 = place1;
    }

    /**
     * Gets the (saved) offline player of the second Place.
     *
     * @return second place offline player
     */
    public OfflinePlayer getPlace2() {
        return place2;
    }

    /**
     * Sets the offline player of the second place for this game.
     *
     * @param place2 second place offline player
     */
    public void setPlace2(OfflinePlayer place2) {
        this.place2 = place2;
    }

    /**
     * Gets the (saved) offline player of the third Place.
     *
     * @return third place offline player
     */
    public OfflinePlayer getPlace3() {
        return place3;
    }

    /**
     * Sets the offline player of the third place for this game.
     *
     * @param place3 third place offline player
     */
    public void setPlace3(OfflinePlayer place3) {
        this.place3 = place3;
    }

    /**
     * Gets the saved reason this game has stopped at.
     *
     * @return The reason this game was ended.
     */
    public String getStopReason() {
        return stopReason;
    }

    /**
     * Sets the reason this game was stopped at
     *
     * @param stopReason The reason this game was ended.
     */
    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }

    /**
     * get the saved offline player recored as beeing the player that started the game.
     *
     * @return The offline player who triggered the game to get started.
     */
    public OfflinePlayer getStartPlayer() {
        return startPlayer;
    }

    /**
     * Save the offline player object of the one that triggered the game to start.
     *
     * @param startPlayer The offline player who triggered the game to get started.
     */
    public void setStartPlayer(OfflinePlayer startPlayer) {
        this.startPlayer = startPlayer;
    }

    /**
     * Get the arena this game is running at.
     *
     * @return the arena this game is running at.
     */
    public Arena getArena() {
        return arena;
    }

    /**
     * Get the amount of players this game has played with.
     *
     * @return the amount of players this game has played with.
     */
    public int getPlayerCount() {
        return players;
    }

    /**
     * Get the ID of the arena this game is running at.
     *
     * @return the ID of the arena this game is running at.
     */
    public int getArenaId() {
        return arenaId;
    }
}
