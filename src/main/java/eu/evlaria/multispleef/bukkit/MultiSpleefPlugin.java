/*
 * Bukkit entry point for the spleef plugin. onEnable builds, in order, the config, the messages,
 * the arena IO, the listeners, the mask material, and optional stats and achievement managers
 * backed by a database or YAML. It then builds the command set, hooks up Vault's economy and loads
 * the arenas, and onDisable stops running games. Other parts of the plugin reach this shared state
 * through getters. Block changes wait in a queue that BlockActionTask drains a bounded number at a
 * time on each tick. Stats and achievement work runs off the main thread only with a database
 * backend.
 */
package eu.evlaria.multispleef.bukkit;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.achievement.AchievementManager;
import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.bukkit.achievement.AchievementMySQLManager;
import eu.evlaria.cgutils.bukkit.achievement.AchievementYamlManager;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.CGYamlClassIO;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.CGYamlIOException;
import eu.evlaria.cgutils.bukkit.message.MessageHandler;
import eu.evlaria.cgutils.bukkit.utils.AbstractBlockAction;
import eu.evlaria.cgutils.command.CGCommand;
import eu.evlaria.cgutils.message.CGMessage;
import eu.evlaria.multispleef.bukkit.arena.Arena;
import eu.evlaria.multispleef.bukkit.command.AchievementCommand;
import eu.evlaria.multispleef.bukkit.command.SpleefCommand;
import eu.evlaria.multispleef.bukkit.command.SpleefCommandManager;
import eu.evlaria.multispleef.bukkit.command.StatsCommand;
import eu.evlaria.multispleef.bukkit.game.RunningGame;
import eu.evlaria.multispleef.bukkit.listener.RespawnListener;
import eu.evlaria.multispleef.bukkit.listener.SpleefListener;
import eu.evlaria.multispleef.bukkit.permission.SpleefPermissionHandler;
import eu.evlaria.multispleef.bukkit.signwalls.SpleefSignWallManager;
import eu.evlaria.multispleef.bukkit.stats.SpleefAchievement;
import eu.evlaria.multispleef.bukkit.stats.SpleefStatsDatabaseManager;
import eu.evlaria.multispleef.bukkit.stats.SpleefStatsManager;
import eu.evlaria.multispleef.bukkit.stats.SpleefStatsYamlManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.scheduler.BukkitRunnable;

public class MultiSpleefPlugin extends CGBukkitPlugin {

    /**
     * Handed to the MessageHandler in onEnable as its prefix argument.
     */
    public static final String PREFIX = "[Spleef] ";

    /**
     * Most log lines go to the shared logger named Minecraft, so each text carries its own
     * [Spleef] tag.
     */
    private static final Logger logger = Logger.getLogger("Minecraft");
    /**
     * Both managers stay null when statistics are off or no backend could be built; runStatsTask,
     * runAchievementTask and the command set depend on which are null.
     */
    private AchievementManager achievementManager;
    private SpleefStatsManager statsManager;
    private SpleefSignWallManager swManager;
    private Map<Integer, Arena> arenas;
    private List<RunningGame> games;
    private SpleefListener spleefListener;
    private RespawnListener respawnListener;
    private Material maskMaterial;
    private Map<String, Object[]> interactions;
    /**
     * Pending block changes, drained by BlockActionTask; a plain LinkedList with no locking.
     */
    private Queue<AbstractBlockAction> waitingBlockActions;
    private BlockActionTask blockActionTask;
    private CGYamlClassIO spleefIO;
    private Economy econ;

    @Override
    public void onEnable() {
        // The config goes in first because nearly every later step reads it.
        this.setFullConfig(new SpleefYamlConfig(this));
        this.initCore("Multi Spleef", new MessageHandler(this, getConfig().getString("language"), PREFIX, ChatColor.GOLD, ChatColor.AQUA, ChatColor.GREEN, ChatColor.RED, 3));

        // If the arena IO can't be built, onEnable logs and returns here, so every field set below
        // stays null; onDisable's null check on games lets shutdown still run.
        try {
            this.spleefIO = CGYamlClassIO.getNewInstance(this, Arena.class);
        } catch (CGYamlIOException ex) {
            logger.log(Level.INFO, "[Spleef] Could not create IO - disabling plugin.");
            ex.printStackTrace();
            return;
        }
        this.spleefListener = new SpleefListener(this);
        this.respawnListener = new RespawnListener();
        try {
            // A missing key gives null and an unknown name fails in valueOf; both throw, and the
            // material falls back to ENDER_STONE.
            this.maskMaterial = Material.valueOf(getConfig().getString("mask_material"));
        } catch (Exception e) {
            this.maskMaterial = Material.ENDER_STONE;
        }
        // Statistics default to on when the key is missing; when off, neither manager is created.
        if (getConfig().getBoolean("features.statistics", true)) {
            boolean use_database = getConfig().getBoolean("database.enabled", true);
            // Without the SQLibrary plugin the YAML branch is taken even when database.enabled is
            // true.
            if (getServer().getPluginManager().getPlugin("SQLibrary") == null) {
                use_database = false;
                logger.log(Level.INFO, "[Spleef] SQLibrary plugin not found - disabling database connection and using YAML files instead.");

            }
            if (use_database) {
                try {
                    // An exception from either constructor lands in the catch, so a working
                    // database stats manager is replaced by YAML when only the achievement one
                    // fails.
                    statsManager = new SpleefStatsDatabaseManager(this);
                    if (getConfig().getBoolean("features.achievements", true)) {
                        achievementManager = new AchievementMySQLManager(this, SpleefAchievement.values(),
                                getConfig().getString("database.prefix"), getConfig().getString("database.database"),
                                getConfig().getString("database.username"), getConfig().getString("database.password"),
                                getConfig().getString("database.host"), getConfig().getInt("database.port"));
                    }
                } catch (Exception e) {
                    logger.log(Level.INFO, "[Spleef] Failed to establish database connection - disabling it and using YAML files instead. Error was: {0}", e.getMessage());
                    try {
                        // If this also throws, the trace is printed and any manager already
                        // assigned stays.
                        statsManager = new SpleefStatsYamlManager(this);
                        if (getConfig().getBoolean("features.achievements", true)) {
                            achievementManager = new AchievementYamlManager(this, SpleefAchievement.values(), "achievements");
                        }
                    } catch (CGYamlIOException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                try {
                    // A throw here leaves statsManager null, which cuts the commands to spleef
                    // only; if only the achievement manager throws, the stats commands remain.
                    statsManager = new SpleefStatsYamlManager(this);
                    if (getConfig().getBoolean("features.achievements", true)) {
                        achievementManager = new AchievementYamlManager(this, SpleefAchievement.values(), "achievements");
                    }
                } catch (CGYamlIOException e) {
                    e.printStackTrace();
                }
            }
        }
        this.setPermissionHandler(new SpleefPermissionHandler(this));
        // The command set follows what loaded: spleef commands only without stats, stats and
        // spleef without achievements, and all three otherwise, each under the names spleef, msp
        // and bcs. Achievements never exist without stats, since each branch builds stats first.
        if (this.statsManager == null) {
            this.setCommandManager(new SpleefCommandManager(this, Arrays.asList("spleef", "msp", "bcs"), SpleefCommand.values()));
        } else if (this.achievementManager == null) {
            // The anonymous ArrayList only joins the enum values into one array, with stats
            // commands first.
            this.setCommandManager(new SpleefCommandManager(this, Arrays.asList("spleef", "msp", "bcs"), new ArrayList<CGCommand>() {
                {
                    addAll(Arrays.asList(StatsCommand.values()));
                    addAll(Arrays.asList(SpleefCommand.values()));
                }
            }.toArray(new CGCommand[0])));
        } else {
            this.setCommandManager(new SpleefCommandManager(this, Arrays.asList("spleef", "msp", "bcs"), new ArrayList<CGCommand>() {
                {
                    addAll(Arrays.asList(StatsCommand.values()));
                    addAll(Arrays.asList(SpleefCommand.values()));
                    addAll(Arrays.asList(AchievementCommand.values()));
                }
            }.toArray(new CGCommand[0])));
        }
        // Without Vault, or with Vault but no registered Economy provider, econ stays null and
        // getVaultEconomy returns null.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            logger.log(Level.INFO, "[Spleef] Could not find Vault plugin - disabling economy features.");
        } else {
            RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
            if (rsp != null) {
                this.econ = rsp.getProvider();
            }
        }

        this.interactions = new HashMap();
        this.waitingBlockActions = new LinkedList();
        // The task is built here but not scheduled; startIfNotRunning schedules it.
        this.blockActionTask = new BlockActionTask(this);

        getServer().getPluginManager().registerEvents(this.spleefListener, this);
        getServer().getPluginManager().registerEvents(this.respawnListener, this);

        // TreeMap keeps arenas ordered by id; a later arena with the same id replaces the earlier
        // one. An arena that failed to load is null and left out.
        this.arenas = new TreeMap();
        try {
            // Only loadAll can throw here, so on an IO error nothing has been added and the map
            // stays empty.
            for (Object obj : this.spleefIO.loadAll()) {
                if (obj != null) this.arenas.put(((Arena) obj).getId(), (Arena) obj);
            }
        } catch (CGYamlIOException ex) {
            Logger.getLogger(MultiSpleefPlugin.class.getName()).log(Level.SEVERE, null, ex);
        }

        this.games = new ArrayList();

        this.swManager = new SpleefSignWallManager(this);

        this.logger.info("Multi Spleef enabled!");
    }

    @Override
    public void onDisable() {
        if (this.games != null) {
            // Going from the end keeps the loop valid even if stopping a game removes it from the
            // list; one log line is written per game.
            for (int i = this.games.size() - 1; i >= 0; i--) {
                this.logger.info("Game in Multi Spleef stopped!");
                this.games.get(i).stopGameInstant("Server Shutdown!");
            }
        }
        this.logger.info("Multi Spleef disabled!");
    }

    @Override
    public CGMessage getCGMessage(CGPlugin.INTERNAL_MSG msg) {
        // Relies on SpleefMessage having a constant of the same name; otherwise valueOf throws
        // IllegalArgumentException.
        return SpleefMessage.valueOf(msg.name());
    }

    /**
     * Database-backed achievement work goes to an async scheduler thread, YAML-backed work runs at
     * once on the caller's thread, and with no manager the task is dropped.
     */
    public void runAchievementTask(Runnable task) {
        if (this.achievementManager != null) {
            if (this.achievementManager instanceof AchievementMySQLManager) {
                getServer().getScheduler().runTaskAsynchronously(this, task);
            } else {
                task.run();
            }
        }
    }

    /**
     * Same rule as runAchievementTask, async only for SpleefStatsDatabaseManager.
     */
    public void runStatsTask(Runnable task) {
        if (this.statsManager != null) {
            if (this.statsManager instanceof SpleefStatsDatabaseManager) {
                getServer().getScheduler().runTaskAsynchronously(this, task);
            } else {
                task.run();
            }
        }
    }

    public Economy getVaultEconomy() {
        return this.econ;
    }

    public static enum PENDING_INTERACTION {

        CREATE_LAYER, REMOVE_LAYER, CHANGE_LAYER, REMOVE_LOBBYWALL
    }

    /**
     * The live map is returned, so a caller's changes affect the plugin's arenas.
     */
    public Map<Integer, Arena> getArenas() {
        return this.arenas;
    }

    /**
     * Swaps in a new map; maps taken earlier from getArenas keep pointing at the old one.
     */
    public void setArenas(TreeMap<Integer, Arena> arenas) {
        this.arenas = arenas;
    }

    public SpleefSignWallManager getSignWallManager() {
        return this.swManager;
    }

    public List<RunningGame> getGames() {
        return this.games;
    }

    public SpleefListener getSpleefListener() {
        return this.spleefListener;
    }

    public RespawnListener getRespawnListener() {
        return this.respawnListener;
    }

    public CGYamlClassIO getSpleefIO() {
        return this.spleefIO;
    }

    public Material getMaskMaterial() {
        return this.maskMaterial;
    }

    public Map<String, Object[]> getInteractions() {
        return this.interactions;
    }

    public void setInteractions(HashMap<String, Object[]> interactions) {
        this.interactions = interactions;
    }

    public Queue<AbstractBlockAction> getWaitingBlockActions() {
        return this.waitingBlockActions;
    }

    public BlockActionTask getBlockActionTask() {
        return this.blockActionTask;
    }

    public AchievementManager getAchievementManager() {
        return this.achievementManager;
    }

    public SpleefStatsManager getStatsManager() {
        return this.statsManager;
    }

    /**
     * Drains waitingBlockActions each tick, a bounded number per run, and cancels itself once the
     * queue is empty; the plugin keeps the current instance in blockActionTask.
     */
    public class BlockActionTask extends BukkitRunnable {

        private final MultiSpleefPlugin plugin;
        /**
         * started is set when the task is scheduled; cancelled lets startIfNotRunning tell a
         * stopped task from a running one.
         */
        private boolean started = false;
        private boolean cancelled = false;

        public BlockActionTask(MultiSpleefPlugin plugin) {
            this.plugin = plugin;
        }

        @Override
        public synchronized void cancel() throws IllegalStateException {
            cancelled = true;
            super.cancel();
        }

        /**
         * If never scheduled, it schedules now; if scheduled and cancelled, it puts a new task on
         * the plugin and starts that; if scheduled and still running, it does nothing, since the
         * running task picks up queued actions.
         */
        public void startIfNotRunning() {
            if (!started) {
                started = true;
                // No delay and a zero period, so the task runs from the next tick on, every tick.
                runTaskTimer(plugin, 0l, 0l);
            } else if (cancelled) {
                // a cancelled task cannot be scheduled again, so a fresh one takes its place
                plugin.blockActionTask = new BlockActionTask(plugin);
                plugin.blockActionTask.startIfNotRunning();
            }

        }

        @Override
        public void run() {
            started = true;
            // The limit is read from config on each pass, with a default of 100. For example, 250
            // queued actions take three runs of 100, 100 and 50, and the third run gets null on
            // its 51st poll.
            for (int i = 0; i < plugin.getConfig().getInt("max_block_changes_per_tick", 100); i++) {
                AbstractBlockAction b = waitingBlockActions.poll();
                // The loop does not stop on null: the remaining polls also return null and call
                // cancel again within the same run.
                if (b == null) {
                    cancel();
                } else {
                    b.execute();
                }
            }
        }
    }
}
