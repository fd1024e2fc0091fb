package eu.evlaria.multispleef.bukkit.game;

import eu.evlaria.cgutils.bukkit.utils.LocationConverter;
import eu.evlaria.cgutils.message.MessageHandler;
import eu.evlaria.cgutils.platform.CommandSource;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.SpleefMessage;
import eu.evlaria.multispleef.bukkit.arena.Arena;
import eu.evlaria.multispleef.bukkit.game.modes.ClassicGame;
import eu.evlaria.multispleef.bukkit.game.modes.PowerGame;
import eu.evlaria.multispleef.bukkit.game.modes.PowerSpleggGame;
import eu.evlaria.multispleef.bukkit.game.modes.SpleggGame;
import eu.evlaria.multispleef.bukkit.stats.SpleefAchievement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public abstract class RunningGame extends Game {
    /**
     * A map to determine classname of mode by name.
     */
    public static final Map<String, Class> MODES = new HashMap<String, Class>();

    static {
        // Keys are lowercase, and getGamemodeName uppercases them to find the matching message.
        MODES.put("classic", ClassicGame.class);
        MODES.put("powerspleef", PowerGame.class);
        MODES.put("splegg", SpleggGame.class);
        MODES.put("powersplegg", PowerSpleggGame.class);
    }

    /**
     * Players who have left the game
     */
    protected final List<OfflinePlayer> leftPlayers;

    /**
     * All players participating in this game
     */
    protected final List<Player> players;

    /**
     * All players who eliminated other players
     */
    protected final Map<OfflinePlayer, List<OfflinePlayer>> knockouts;

    /**
     * Players who voted for an already started game
     */
    private final Set<OfflinePlayer> votes;

    /**
     * The inventory contents of each player before this game
     * <br/>
     * Key: OfflinePlayer
     * <br/>
     * Value: Contents of the player's inventory before the game
     */
    private final Map<OfflinePlayer, ItemStack[]> inventories;

    /**
     * The game modes of each player before this game
     * <br/>
     * Key: OfflinePlayer
     * <br/>
     * Value: GameMode of the player
     */
    private final Map<OfflinePlayer, GameMode> gamemodes;

    /**
     * The armor contents of each player before this game
     * <br/>
     * Key: OfflinePlayer
     * <br/>
     * Value: ArmorContents of the player's armor before the game
     */
    private final Map<OfflinePlayer, ItemStack[]> armors;

    /**
     * The player's healths before this game
     * <br/>
     * Key: OfflinePlayer
     * <br/>
     * Value: Health of the player
     */
    private final Map<OfflinePlayer, Double> healths;


    /**
     * The player's foodLevels before this game
     * <br/>
     * Key: OfflinePlayer
     * <br/>
     * Value: FoodLevel of the player
     */
    private final Map<OfflinePlayer, Integer> foodLevels;

    /**
     * Is there actually an ongoing game?
     */
    protected boolean running;

    /**
     * Is a game being started right now?
     * <br/>
     * This is used to avoid multiple starting routines.
     */
    protected boolean starting;

    /**
     * The start task of this game.
     */
    protected CountDownTask startTask;

    public RunningGame(Arena arena, MultiSpleefPlugin pl) {
        super(arena, pl);
        // Starts at -1; the stats task later uses id when saving each Knockout.
        this.id = -1;
        this.running = false;
        this.players = new ArrayList<Player>();
        this.inventories = new HashMap<OfflinePlayer, ItemStack[]>();
        this.armors = new HashMap<OfflinePlayer, ItemStack[]>();
        this.healths = new HashMap<OfflinePlayer, Double>();
        this.foodLevels = new HashMap<OfflinePlayer, Integer>();
        this.leftPlayers = new ArrayList<OfflinePlayer>();
        this.gamemodes = new HashMap<OfflinePlayer, GameMode>();
        this.votes = new HashSet<OfflinePlayer>();
        this.startTask = null;
        this.knockouts = new HashMap<OfflinePlayer, List<OfflinePlayer>>();
        // Constructing a game registers it with the plugin and the arena as a side effect.
        pl.getGames().add(this);
        arena.setArenaGame(this);
    }

    /**
     * Shortcut method to access gamemode name messages.
     *
     * @param gamemode The gamemode name ID
     * @return SpleefMessage for the gamemode name
     */
    public static SpleefMessage getGamemodeName(String gamemode) {
        // The gamemode name is uppercased to form the constant name, e.g. "splegg" becomes
        // GAMEMODE_NAME_SPLEGG. An unknown name makes valueOf throw IllegalArgumentException.
        return SpleefMessage.valueOf("GAMEMODE_NAME_" + gamemode.toUpperCase(Locale.ROOT));
    }

    /**
     * Start this game, if possible.
     *
     * @param starter The player who started this game
     * @return False if an error occured. True if everything is ok.
     */
    public synchronized boolean startGame(Player starter) {
        // A game that is already running is never started again. The method is synchronized so
        // concurrent start calls see the same state.
        if (running) {
            return false;
        }
        // MIN_PLAYER is parsed as an integer. Too few players cancels the start, informs everyone
        // in the game and discards the collected votes.
        if (players.size() < Integer.parseInt(arena.getFlags().get(Arena.FLAG.MIN_PLAYER))) {
            ArrayList<CommandSource> l = new ArrayList<CommandSource>();
            for (CommandSender c : players) {
                l.add(plugin.getPlatformManager().getCmdSource(c));
            }
            plugin.getMessageHandler().sendMessage(SpleefMessage.NOT_ENOUGH_PLAYERS, l,
                    MessageHandler.MESSAGE_TYPE.ERROR);
            this.votes.clear();
            return false;
        }
        // The fee is charged only with Vault economy present and a fee flag other than "0". It is
        // parsed as an integer and withdrawn from every listed player.
        if (plugin.getVaultEconomy() != null && !arena.getFlags().get(Arena.FLAG.FEE).equals("0")) {
            for (OfflinePlayer p : this.players) {
                plugin.getVaultEconomy()
                        .withdrawPlayer(p, Integer.parseInt(this.arena.getFlags().get(Arena.FLAG.FEE)));
            }
        }
        this.setStartPlayer(starter);
        // running is set and the start task cleared before onGameStart, so subclasses see
        // isRunning() as true inside the hook.
        this.running = true;
        this.startTask = null;
        this.onGameStart();
        return true;
    }

    /**
     * Stop this game.
     *
     * @param reason The reason why this game should be stopped. MessageID.
     */
    public void stopGame(String reason) {
        // onGameStop runs while running is still true and every player is still listed, so
        // subclasses can still see the finished match.
        this.onGameStop(false);
        this.running = false;
        // Iterate backwards because removePlayer takes each player out of this list; a forward
        // loop would skip the entry that shifts into the removed index.
        for (int i = players.size() - 1; i >= 0; i--) {
            if (plugin.getConfig().getBoolean("features.effects")) {
                players.get(i).playSound(players.get(i).getLocation(), Sound.AMBIENCE_THUNDER, 1, 1);
            }
            // Only the player equal to getPlace1() is treated as the winner, which decides between
            // the winner and respawn teleport locations.
            this.removePlayer(players.get(i), players.get(i).equals(this.getPlace1()), false);
        }
        this.setStopReason(reason);
        this.arena.resetArenaContent();
        // After 50 ticks the game is unregistered from the plugin and from the arena, unless the
        // arena holds a newer game by then, and the sign walls are refreshed.
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                running = false;
                plugin.getGames().remove(RunningGame.this);
                if (arena.getArenaGame() == RunningGame.this) arena.setArenaGame(null);
                plugin.getSignWallManager().updateArenaWalls();
            }
        }, 50L);
        // Knockouts are saved through the game id, with each key as the eliminator and each list
        // entry as the eliminated player.
        plugin.runStatsTask(new Runnable() {
            @Override
            public void run() {
                plugin.getStatsManager().saveGame(RunningGame.this);
                for (OfflinePlayer p : knockouts.keySet()) {
                    for (OfflinePlayer v : knockouts.get(p)) {
                        plugin.getStatsManager().saveKnockout(new Knockout(v, p, id));
                    }
                }
            }
        });
    }

    /**
     * Stop this game instantly.
     *
     * @param reason The reason why this game should be stopped. MessageID.
     */
    public void stopGameInstant(String reason) {
        // Unlike stopGame, the arena content is not reset and no stats are saved. The game is
        // unregistered at once, and disable is passed as true, so no prizes are paid.
        this.onGameStop(true);
        this.running = false;
        for (int i = players.size() - 1; i >= 0; i--) {
            if (plugin.getConfig().getBoolean("features.effects")) {
                players.get(i).playSound(players.get(i).getLocation(), Sound.AMBIENCE_THUNDER, 1, 1);
            }
            this.removePlayer(players.get(i), players.get(i).equals(this.getPlace1()), true);
        }
        this.setStopReason(reason);
        plugin.getGames().remove(this);
        this.arena.setArenaGame(null);
    }


    /**
     * Function to add a player to this game.
     * Stores previous gamemode, inventory content, armor content, health and food level.
     * Clears the inventory. Puts the player into survival mode and gives full health and hunger.
     * <p>
     * Updates the scoreboard and the arena sign walls.
     * </p>
     * <p>
     * Includes functionality of onPlayerAdd and onPlayerAddDone
     * </p>
     *
     * @param p The player to add
     */
    public void addPlayer(final Player p) {
        try {
            // The player is listed before onPlayerAdd, so the hook already sees them in players.
            this.players.add(p);
            this.onPlayerAdd(p);
            // The previous game mode is saved before switching to survival so removePlayer can
            // restore it.
            this.gamemodes.put(p, p.getGameMode());
            if (!p.getGameMode().equals(GameMode.SURVIVAL)) {
                p.setGameMode(GameMode.SURVIVAL);
            }
            // Contents, health, food and armor are read before the inventory is cleared and the
            // stats are reset below.
            this.inventories.put(p, p.getInventory().getContents());
            this.healths.put(p, p.getHealth());
            this.foodLevels.put(p, p.getFoodLevel());
            this.armors.put(p, p.getInventory().getArmorContents());
            p.getInventory().clear();
            // Four empty slots leave the player with no armor.
            p.getInventory().setArmorContents(new ItemStack[4]);
            p.setFoodLevel(20);
            p.setHealth(p.getMaxHealth());
            this.updateScoreboard();
            p.updateInventory();
            if (plugin.getConfig().getBoolean("features.effects")) {
                p.playSound(p.getLocation(), Sound.NOTE_PIANO, 1, 1);
            }
            plugin.getSignWallManager().updateArenaWalls();
            plugin.runAchievementTask(new Runnable() {
                @Override
                public void run() {
                    plugin.getAchievementManager()
                            .unlock(SpleefAchievement.FIRST_GAME, plugin.getPlatformManager().getPlayer(p));
                }
            });
            this.onPlayerAddDone(p);
        } catch (Exception ex) {
            ex.printStackTrace();
            plugin.getMessageHandler().sendMessage(SpleefMessage.UNEXPECTED_ERROR,
                    plugin.getPlatformManager().getPlayer(p), MessageHandler.MESSAGE_TYPE.ERROR);
        }
    }

    /**
     * Returns whether or not players.contains(p), does not respect leftPlayers!
     *
     * @param p Player to check
     * @return Does this game contain this player?
     */
    public boolean hasPlayer(Player p) {
        return players.contains(p);
    }

    /**
     * Re-generates the scoreboard and assigns it to all players in the arena.
     * Does not need to be called normally at any times as adding/removing a player calls this.
     * <p/>
     * Active players are shown in green, players who have left in gray.
     */
    public void updateScoreboard() {
        Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        Objective objective = board.registerNewObjective("test", "dummy");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        objective.setDisplayName(
                "Spleef - " + plugin.getMessageHandler().getTextValue(SpleefMessage.KNOCKOUTS));
        Map<OfflinePlayer, ChatColor> scoreboardPlayers = new HashMap<OfflinePlayer, ChatColor>();
        for (Player p : players) {
            scoreboardPlayers.put(p, ChatColor.GREEN);
        }
        // Left players are put in after active ones, so a player in both lists is shown in gray.
        for (OfflinePlayer key : leftPlayers) {
            scoreboardPlayers.put(key, ChatColor.GRAY);
        }
        for (OfflinePlayer key : scoreboardPlayers.keySet()) {
            String displaykey = key.getName();
            // 14 characters plus the two-character color prefix keeps each entry at 16 characters,
            // the legacy scoreboard entry limit.
            if (displaykey.length() > 14) {
                displaykey = displaykey.substring(0, 14);
            }
            objective.getScoreboard().resetScores(ChatColor.GRAY + displaykey);
            objective.getScoreboard().resetScores(ChatColor.GREEN + displaykey);
            Score score = objective.getScore(scoreboardPlayers.get(key) + displaykey);
            // The score is the number of players this player eliminated, or 0 if there are none.
            score.setScore(knockouts.containsKey(key) ? knockouts.get(key).size() : 0);
        }
        // Only active players get the board; removed players were given a fresh empty one in
        // removePlayer.
        for (Player p : players) {
            p.setScoreboard(board);
        }
    }

    /**
     * Kick player from game because of an error.
     *
     * @param p      The player to kick
     * @param reason The reason why he should be kicked
     */
    public void kickPlayer(Player p, SpleefMessage reason) {
        ArrayList<CommandSource> l = new ArrayList<CommandSource>();
        for (CommandSender c : players) {
            l.add(plugin.getPlatformManager().getCmdSource(c));
        }
        plugin.getMessageHandler().sendMessage(reason, l, MessageHandler.MESSAGE_TYPE.INFO, p.getName());
        this.removePlayer(p, false, false);
        p.playSound(p.getLocation(), Sound.AMBIENCE_THUNDER, 1, 1);
        // A game that never started and has no players left is unregistered at once, since no stop
        // routine will do it.
        if (!running && this.getPlayers().isEmpty()) {
            this.getArena().setArenaGame(null);
            plugin.getGames().remove(this);
        }
        plugin.getSignWallManager().updateArenaWalls();
    }

    /**
     * Remove a player from a game. Sets their inventory, armor, health, hunger and gamemode back to their
     * original value.
     * <p>
     * If the match was already running or the player is the winner, the player is added to the leftPlayers
     * list and the prize for their place is given (if any).
     * </p>
     * <p>
     * The player is teleported to the winner location if they won and such a location is set, otherwise to
     * the respawn location.
     * </p>
     *
     * @param p       The player to remove
     * @param winner  Whether or not the player is the winner of this game
     * @param disable Whether or not the disable flag was set while leaving
     */
    public void removePlayer(Player p, boolean winner, boolean disable) {
        this.onPlayerLeave(p, disable);
        p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
        // p must have been added through addPlayer; the restore reads the values stored there, and
        // the food level and health are unboxed from those maps.
        p.setFoodLevel(this.foodLevels.get(p));
        p.setHealth(this.healths.get(p));
        p.getInventory().setContents(this.inventories.get(p));
        p.getInventory().setArmorContents(this.armors.get(p));
        p.setGameMode(this.gamemodes.get(p));
        this.armors.remove(p);
        this.healths.remove(p);
        this.foodLevels.remove(p);
        this.inventories.remove(p);
        this.gamemodes.remove(p);
        // The winner location is used only when the flag is present and not null; otherwise
        // everyone goes to the respawn location.
        if (winner && arena.getFlags().containsKey(Arena.FLAG.WINNER_LOC)
                && arena.getFlags().get(Arena.FLAG.WINNER_LOC) != null) {
            p.teleport(LocationConverter.getLocation(arena.getFlags().get(Arena.FLAG.WINNER_LOC), plugin));
        } else {
            p.teleport(LocationConverter.getLocation(arena.getFlags().get(Arena.FLAG.RESPAWN_LOC), plugin));
        }
        this.players.remove(p);
        this.votes.remove(p);
        // Players who leave before the game runs are not recorded as left, so they get no place
        // and no prize. The winner is recorded even after running was cleared by stopGame.
        if (this.isRunning() || winner) {
            this.leftPlayers.add(p);
            // The place is derived after the player was removed from players, so it is the
            // remaining count plus one. With 3 players still in, the leaver finishes 4th and gets
            // the prize keyed by 4, if the arena defines one. No prize is paid when disable is
            // set.
            if (plugin.getVaultEconomy() != null && this.arena.getPrizes().containsKey(players.size() + 1) &&
                    !disable) {
                plugin.getVaultEconomy().depositPlayer(p, this.arena.getPrizes().get(players.size() + 1));
                plugin.getMessageHandler()
                        .sendMessage(SpleefMessage.PRIZE_GET, plugin.getPlatformManager().getPlayer(p),
                                MessageHandler.MESSAGE_TYPE.INFO, "" + (players.size() + 1),
                                plugin.getVaultEconomy().format(
                                        this.arena.getPrizes()
                                                .get(players.size() + 1)));
            }
        }
        this.onPlayerLeft(p, disable);
        this.updateScoreboard();
    }

    /**
     * Function to check if a Spleef block has been destroyed. A Spleef block is a block inside the arena or a spleggball
     * hit in a spleggmode.
     *
     * @param p The player who hit the block
     * @param b The block which got hit
     * @return Return true if it was a Spleef block
     */
    public abstract boolean onSpleefBlockDestroy(Player p, Block b);

    /**
     * This method should check for a fallout and invalidate the player if he is in outside the arena.
     *
     * @param p Player to check
     */
    public abstract void onPlayerFallout(Player p);

    /**
     * Called when a player has left this arena game. This method is called after the player has
     * been already removed.
     * <p>
     * isRunning() returns true if the game has been running
     * </p>
     *
     * @param p       The player who's left
     * @param disable Whether or not the disable flag was set while leaving
     */
    public abstract void onPlayerLeft(Player p, boolean disable);

    /**
     * Called when a player is about to leave this game, before their previous state is restored.
     *
     * @param p       The player who left this game
     * @param disable True for disabling the arena
     */
    public abstract void onPlayerLeave(Player p, boolean disable);

    /**
     * This method is called when a player was added to the player list, before their previous
     * state is stored and before any effects were done.
     *
     * @param p The player who's been added
     */
    public abstract void onPlayerAdd(Player p);

    /**
     * Called when a player has been added.
     *
     * @param p The player who's been added
     */
    public abstract void onPlayerAddDone(Player p);

    /**
     * Called when the game starts by using the startGame method.
     * Before this method is called startGame sets running to true and clears the start task.
     * Afterwards it calls this method.
     * <p>
     * isRunning() returns true after this method has been called.
     * </p>
     */
    public abstract void onGameStart();

    /**
     * Called when a game is stopped.
     *
     * @param disable Whether or not the disable flag was set while stopping
     */
    public abstract void onGameStop(boolean disable);

    /**
     * Returns the mode of this game.
     *
     * @return The mode of this game
     */
    @Override
    public abstract String getMode();

    /**
     * Returns the amount of players this game involves.
     *
     * @return The amount of involved players
     */
    @Override
    public int getPlayerCount() {
        // Counts both active players and those who have left.
        return this.players.size() + this.leftPlayers.size();
    }

    /**
     * @return Is there currently a game which is running?
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * @return The players participating in this game
     */
    public List<Player> getPlayers() {
        return players;
    }


    /**
     * Get an instance of the main class
     *
     * @return Instance
     */
    public MultiSpleefPlugin getPlugin() {
        return plugin;
    }

    /**
     * @return Is this game in the starting process?
     */
    public boolean isStarting() {
        return starting;
    }

    /**
     * Sets the starting variable of this game.
     *
     * @param isStarting Is game starting now?
     */
    public void setStarting(boolean isStarting) {
        this.starting = isStarting;
    }

    /**
     * @return List of all players who have left this game
     */
    public List<OfflinePlayer> getLeftPlayers() {
        return this.leftPlayers;
    }

    /**
     * @return Map with players as keys and the list with all players they have
     * eliminated as values.
     */
    public Map<OfflinePlayer, List<OfflinePlayer>> getKnockouts() {
        return this.knockouts;
    }

    /**
     * @return The inventory of the players before the start of this game
     */
    public Map<OfflinePlayer, ItemStack[]> getInventories() {
        return this.inventories;
    }

    /**
     * @return The armor of the players before the start of this game
     */
    public Map<OfflinePlayer, ItemStack[]> getArmors() {
        return this.armors;
    }

    /**
     * Return the set of players who voted for an already started game.
     *
     * @return Players who voted for an already started game
     */
    public Set<OfflinePlayer> getVotes() {
        return votes;
    }

    /**
     * Return the start countdown task if a game isn't started yet.
     *
     * @return The start task
     */
    public CountDownTask getStartTask() {
        return this.startTask;
    }

    /**
     * Set or remove start countdown task object.
     *
     * @param startTask The startTask
     */
    public void setStartTask(CountDownTask startTask) {
        this.startTask = startTask;
    }
}
