/*
 * Runs the classic spleef mode for one arena: players are placed on random free spots of the top
 * layer, break blocks by hand and drop out when they fall. Breaks on the lowest layer are
 * remembered per block column in blockDestroyers, so onPlayerFallout can credit a fall below that
 * layer to whoever broke the block under the player, record it in the inherited knockouts map and
 * unlock achievements on an async task. onPlayerLeft hands out third, second and first place as
 * the player count shrinks, and win ends the game with achievements and optional fireworks.
 * Subclasses change the mode by overriding the block hooks and the win achievement getters.
 */
package eu.evlaria.multispleef.bukkit.game.modes;

import eu.evlaria.cgutils.achievement.Achievement;
import eu.evlaria.cgutils.achievement.AchievementEntry;
import eu.evlaria.cgutils.message.MessageHandler;
import eu.evlaria.cgutils.platform.CommandSource;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.SpleefMessage;
import eu.evlaria.multispleef.bukkit.arena.Arena;
import eu.evlaria.multispleef.bukkit.arena.ArenaLayer;
import eu.evlaria.multispleef.bukkit.game.AntiCampTask;
import eu.evlaria.multispleef.bukkit.game.RunningGame;
import eu.evlaria.multispleef.bukkit.stats.SpleefAchievement;
import eu.evlaria.multispleef.bukkit.stats.StatsDisplayTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;

/**
 * <h1>Classic Game</h1>
 * <p>This class extends the {@link RunningGame RunningGame abstract class} to provide the classic spleef game mode. It
 * represents whole game that is currently running in single arena.
 *
 * @see RunningGame
 */
public class ClassicGame extends RunningGame {

    /**
     * Maps the column key "x z" of a broken block on the lowest layer to the player who broke it;
     * breaking the block at x=12, z=-5 stores "12 -5". A later break in the same column overwrites
     * the entry, so the last breaker gets the credit.
     */
    protected final Map<String, OfflinePlayer> blockDestroyers = new HashMap<>();
    /**
     * Shared with subclasses; SpleggGame turns its anti-camp logic off right after construction.
     */
    protected final AntiCampTask antiCampTask;

    /**
     * <h1>Constructor</h1>
     * <p>Creates new game object for the given arena and prepares the anti-camp task.
     *
     * @param arena  The Arena object this game runs in.
     * @param plugin Reference to the plugin object.
     */
    public ClassicGame(Arena arena, MultiSpleefPlugin plugin) {
        super(arena, plugin);
        // The task is only created here. It is scheduled in onGameStart and cancelled in
        // onGameStop if the game had started.
        antiCampTask = new AntiCampTask(plugin, this, 20);
    }

    @Override
    public void onGameStart() {
        // Starts with no delay and repeats every 20 ticks, which is one second at the server's
        // normal tick rate.
        antiCampTask.runTaskTimer(plugin, 0L, 20L);
    }

    @Override
    public void onGameStop(boolean suppressAsync) {
        if (running) {
            antiCampTask.cancel();
        }
    }

    @Override
    public boolean onSpleefBlockDestroy(Player p, Block b) {
        b.setType(Material.AIR);
        // The lowest layer is the smallest key of the arena content map, which this code compares
        // against block Y values; breaks on any higher layer are never recorded.
        if (b.getY() == Collections.min(arena.getContent().keySet())) {
            blockDestroyers.put(b.getLocation().getBlockX() + " " + b.getLocation().getBlockZ(), p);
        }
        return true;
    }

    @Override
    public void onPlayerFallout(Player p) {
        // The player's current column in the same "x z" form as the keys written in
        // onSpleefBlockDestroy, so the lookup finds who broke the block below them.
        String key = p.getLocation().getBlockX() + " " + p.getLocation().getBlockZ();
        // The message goes to every player still in the game, each converted to the platform's
        // command source type.
        List<CommandSource> css = new ArrayList<>();
        for (CommandSender cs : players) {
            css.add(plugin.getPlatformManager().getCmdSource(cs));
        }
        // did he fell out because of other player?
        if (blockDestroyers.containsKey(key) && !blockDestroyers.get(key).equals(p) && Collections.min(arena.getContent().keySet()) > p.getLocation().getY()) {
            //knock-out
            plugin.getMessageHandler().sendMessage(SpleefMessage.PLAYER_KNOCKOUT, css, MessageHandler.MESSAGE_TYPE.INFO,
                    p.getName(), blockDestroyers.get(key).getName());

            //achievements
            if (plugin.getAchievementManager() != null) {
                // The flags are read here, before the knockouts map is updated further down, so
                // the async task sees the counts as they were before this knock-out; a destroyer
                // who already has four victims gets UNBELIEVABLE for the fifth, and nine victims
                // give GODLIKE for the tenth.
                final boolean first_shove = knockouts.isEmpty(); // first to shove someone
                final boolean first_knockout = !knockouts.containsKey(blockDestroyers.get(key)); // first knockout of this player
                final boolean unbelievable = knockouts.containsKey(blockDestroyers.get(key)) && knockouts.get(blockDestroyers.get(key)).size() == 4; // 5 knockouts
                final boolean godlike = knockouts.containsKey(blockDestroyers.get(key)) && knockouts.get(blockDestroyers.get(key)).size() == 9; // 10 knockouts
                // True when the fallen player had earlier knocked out this same destroyer; both
                // then get MUTUALLY, each naming the other.
                final boolean mutually = knockouts.containsKey(p) && !p.getName().equals(blockDestroyers.get(key).getName()) && knockouts.get(p).contains(blockDestroyers.get(key));
                plugin.getServer().getScheduler().runTaskAsynchronously(plugin, new Runnable() {
                    @Override
                    public void run() {
                        // The destroyer, not the fallen player, is the target of every unlock
                        // below except the second MUTUALLY.
                        eu.evlaria.cgutils.platform.Player pp = plugin.getPlatformManager().getPlayer(blockDestroyers.get(key));
                        if (first_shove) { // first knockout
                            plugin.getAchievementManager().unlock(SpleefAchievement.FIRST_SHOVE, pp, p.getName());
                        }
                        if (first_knockout) { // first knockout
                            plugin.getAchievementManager().unlock(SpleefAchievement.FIRST_KNOCKOUT, pp, p.getName());
                        }

                        if (unbelievable) { // five knockouts
                            plugin.getAchievementManager().unlock(SpleefAchievement.UNBELIEVABLE, pp);
                        }
                        if (godlike) { // ten knockouts
                            plugin.getAchievementManager().unlock(SpleefAchievement.GODLIKE, pp);
                        }
                        if (mutually) { // kill each other
                            plugin.getAchievementManager().unlock(SpleefAchievement.MUTUALLY, pp, p.getName());
                            plugin.getAchievementManager().unlock(SpleefAchievement.MUTUALLY, plugin.getPlatformManager().getPlayer(p), blockDestroyers.get(key).getName());
                        }

                        // Stats and Regicide are skipped when the fallen player is the destroyer
                        // himself.
                        if (plugin.getStatsManager() != null && !p.getUniqueId().equals(pp.getUUID())) { //comps for stats&achievements
                            // Scores each player by stored knockout count plus, when achievements
                            // are enabled, the value of every achievement they hold; 8 knockouts
                            // plus achievements worth 3 and 2 give 13.
                            Map<OfflinePlayer, Integer> unsorted = plugin.getStatsManager().getPlayerKnockoutCounts();

                            // achievement values count too
                            if (plugin.getAchievementManager() != null) {
                                for (OfflinePlayer p : unsorted.keySet()) {
                                    for (AchievementEntry e : plugin.getAchievementManager()
                                            .getAchievements(plugin.getPlatformManager().getPlayer(p))) {
                                        unsorted.put(p, e.getType().getValue() + unsorted.get(p));
                                    }
                                }
                            }

                            // Ordered by StatsDisplayTools.ValueComparer over the summed scores;
                            // Regicide needs the first entry of that order to score above 10 and
                            // to be the player who just fell.
                            TreeMap<OfflinePlayer, Integer> sortedMap = new TreeMap<>(new StatsDisplayTools.ValueComparer(unsorted));
                            sortedMap.putAll(unsorted);
                            // Regicide - knock out the top ranked player
                            if (!sortedMap.isEmpty() && sortedMap.firstEntry().getValue() > 10
                                    && sortedMap.firstKey().equals(p)) {
                                plugin.getAchievementManager().unlock(SpleefAchievement.REGICIDE, pp);
                            }
                        }
                    }
                });
            }

            // Records the knock-out only after the flags above were taken: the destroyer's list is
            // created on their first knock-out, then the fallen player is appended.
            if (!knockouts.containsKey(blockDestroyers.get(key))) {
                knockouts.put(blockDestroyers.get(key), new ArrayList<>());
            }
            knockouts.get(blockDestroyers.get(key)).add(p);
        } else {
            plugin.getMessageHandler().sendMessage(SpleefMessage.PLAYER_FALLOUT, css, MessageHandler.MESSAGE_TYPE.INFO,
                    p.getName());
        }
        // Both branches end here, so a knocked-out player and a plain fallout leave the game the
        // same way.
        removePlayer(p, players.size() == 1, false);
    }

    @Override
    public void onPlayerLeft(Player p, boolean suppressAsync) {
        if (running) {
            // Counts the players still in the list after p left: zero means p outlasted everyone
            // and wins, one makes p second and removes the last remaining player at once, two
            // makes p third, and any larger count only plays the sound.
            switch (players.size()) {
                case 0:
                    //winner
                    win(p, suppressAsync);
                    break;
                case 1:
                    //place 2
                    if (plugin.getConfig().getBoolean("features.effects")) {
                        p.playSound(p.getLocation(), Sound.AMBIENCE_THUNDER, 1, 1);
                    }
                    place2 = p;
                    removePlayer(players.get(0), true, suppressAsync);
                    break;
                case 2:
                    //place 3
                    if (plugin.getConfig().getBoolean("features.effects")) {
                        p.playSound(p.getLocation(), Sound.AMBIENCE_THUNDER, 1, 1);
                    }
                    place3 = p;
                    break;
                default:
                    // multiple players left
                    if (plugin.getConfig().getBoolean("features.effects")) {
                        p.playSound(p.getLocation(), Sound.AMBIENCE_THUNDER, 1, 1);
                    }
            }
        } else if (players.isEmpty()){ // no players left, reset game
            arena.setArenaGame(null);
            plugin.getGames().remove(this);
        }
    }

    /**
     * Processes the win of the game, stops game, applies acievements and shows some effects if they are allowed.
     *
     * @param p the winner of the game
     * @param suppressAsync if true, the game is stopped instantly and no asynchronous achievement task is run
     */
    private void win(Player p, boolean suppressAsync) {
        place1 = p;
        // Names the arena by its name, or by its numeric id when the name is null or empty.
        plugin.getMessageHandler().broadcast(SpleefMessage.PLAYER_WIN, MessageHandler.MESSAGE_TYPE.INFO, p.getName(),
                arena.getName() != null && !arena.getName().equals("") ? arena.getName() : arena.getId() + "");
        if (!suppressAsync) {
            stopGame("Win " + p.getName());
            plugin.runAchievementTask(new Runnable() {
                @Override
                public void run() {
                    eu.evlaria.cgutils.platform.Player cp = plugin.getPlatformManager().getPlayer(p);
                    // getWinAchievement and getWinMasterAchievement are resolved through
                    // overrides, so each subclass unlocks its own pair.
                    plugin.getAchievementManager().unlock(getWinAchievement(), cp);
                    Map<Achievement, Integer> counts = plugin.getAchievementManager()
                            .getAchievementCounts(cp);
                    // Checked after this win is unlocked, against the stored count of the win
                    // achievement reaching at least 50.
                    if (counts.containsKey(getWinAchievement())
                            && counts.get(getWinAchievement()) >= 50) {
                        plugin.getAchievementManager().unlock(getWinMasterAchievement(), cp);
                    }
                    // Champion - win with knockouts
                    if (knockouts.size() == 1 && knockouts.keySet().contains(p) && leftPlayers.size() > 2) {
                        plugin.getAchievementManager().unlock(SpleefAchievement.CHAMPION, cp);
                    }
                }
            });
        } else {
            stopGameInstant("Win " + p.getName());
        }
        //Firework effect :D
        if (plugin.getConfig().getBoolean("features.effects")) {
            // Runs only when the features.effects config flag is true; the firework spawns at the
            // winner's location with power 1.
            Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
            FireworkMeta fwm = fw.getFireworkMeta();
            Random r = new Random();
            // rt is uniform over 1 to 4 and picks BALL, BALL_LARGE, BURST or STAR, with BALL also
            // as the starting value; the colours are fixed red fading to yellow, while flicker and
            // trail are each random.
            int rt = r.nextInt(4) + 1;
            FireworkEffect.Type type = FireworkEffect.Type.BALL;
            if (rt == 1) {
                type = FireworkEffect.Type.BALL;
            }
            if (rt == 2) {
                type = FireworkEffect.Type.BALL_LARGE;
            }
            if (rt == 3) {
                type = FireworkEffect.Type.BURST;
            }
            if (rt == 4) {
                type = FireworkEffect.Type.STAR;
            }
            FireworkEffect effect = FireworkEffect.builder().
                    flicker(r.nextBoolean()).withColor(Color.RED).withFade(Color.YELLOW)
                    .with(type).trail(r.nextBoolean()).build();
            fwm.addEffect(effect);
            fwm.setPower(1);
            fw.setFireworkMeta(fwm);
            p.playSound(p.getLocation(), Sound.LEVEL_UP, 1, 1);
        }
    }

    /**
     * The achievement for win in this game mode.
     * @return The win achievement
     */
    protected SpleefAchievement getWinAchievement() {
        return SpleefAchievement.WIN_CLASSIC;
    }

    /**
     * The master achievement for this mode, unlocked after having the win
     * achievement at least 50 times
     *
     * @return the master achievement
     */
    protected SpleefAchievement getWinMasterAchievement() {
        return SpleefAchievement.WIN_CLASSIC_MASTER;
    }

    @Override
    public void onPlayerAdd(Player p) {
        Location l;
        int attempts = 0;
        // Retries while the target block or the block above it is not air, so the player gets two
        // free blocks of height; after 500 attempts the last pick is used even if it is occupied.
        do {
            attempts++;

            // The spawn layer is the one with the largest key, the top layer; a random block of
            // its mask is picked and the block just above it is targeted.
            ArenaLayer max = arena.getContent().get(Collections.max(arena.getContent().keySet()));
            l = max.getMask().get((int) (Math.random() * max.getMask().size()));
            l = new Location(l.getWorld(), l.getBlockX(), l.getBlockY() + 1, l.getBlockZ());
        } while ((l.getBlock().getType() != Material.AIR || new Location(l.getWorld(), l.getBlockX(),
                l.getBlockY() + 1, l.getBlockZ()).getBlock().getType() != Material.AIR) && attempts < 500);
        // Adds 0.5 on X and Z so the player stands in the middle of the block rather than on its
        // corner.
        p.teleport(new Location(l.getWorld(), l.getBlockX() + 0.5, l.getBlockY(), l.getBlockZ() + 0.5));
    }

    /**
     * Empty here; PowerGame adds potion effects and SpleggGame hands out eggs in their overrides.
     */
    @Override
    public void onPlayerAddDone(Player p) {

    }

    /**
     * Empty here; PowerGame removes its effects and SpleggGame clears the inventory in their
     * overrides.
     */
    @Override
    public void onPlayerLeave(Player p, boolean suppressAsync) {

    }

    @Override
    public String getMode() {
        return "classic";
    }
}
