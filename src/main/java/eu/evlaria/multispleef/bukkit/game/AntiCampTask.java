/*
 * Runs repeatedly for one running game and does two jobs on each run: it samples every player's
 * position to punish standing still, and it counts down and clears the highest remaining arena
 * layer once at most one player is above it. Position samples and warning counts are kept per
 * player in two maps that live as long as the task. The current top layer, the countdown and the
 * removed-layer count carry over from run to run. Either job can be switched off through the two
 * disable methods, which take effect on the next run.
 */
package eu.evlaria.multispleef.bukkit.game;

import eu.evlaria.cgutils.message.MessageHandler;
import eu.evlaria.cgutils.platform.CommandSource;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.SpleefMessage;
import eu.evlaria.multispleef.bukkit.arena.Arena;
import eu.evlaria.multispleef.bukkit.arena.ArenaLayer;
import eu.evlaria.multispleef.bukkit.stats.SpleefAchievement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class AntiCampTask extends BukkitRunnable {

    private final MultiSpleefPlugin plugin;
    private final RunningGame game;
    /**
     * Sliding window of recent positions per player; once filled it holds eight samples between
     * runs and nine while being checked.
     */
    private final HashMap<Player, ArrayList<Location>> locs;
    /**
     * Consecutive runs in which a player failed the movement check; the entry is removed as soon
     * as they move.
     */
    private final HashMap<Player, Integer> warnings;
    private final int ticks;
    /**
     * Layer the countdown will clear next; it starts as the layer under the largest key of the
     * arena content and becomes null when no lower layer may be cleared, which halts deletion.
     */
    private ArenaLayer lastHighestLayer;
    /**
     * secondsToRemove is -1 while idle and otherwise drops by one per qualifying run;
     * removedLayers feeds the laggard check.
     */
    private int secondsToRemove, removedLayers;
    /**
     * Name of the single player who was above every cleared layer so far, with the backslash as a
     * sentinel for none yet; laggard_locked ends the chase for good once a clear breaks the streak
     * or the achievement is granted.
     */
    private String laggard;
    private boolean laggard_locked;
    private boolean layer_delete_logic, anticamp_logic;

    
    public AntiCampTask(MultiSpleefPlugin plugin, RunningGame g, int ticks) {
        this.plugin = plugin;
        game = g;
        locs = new HashMap<>();
        this.ticks = ticks;
        warnings = new HashMap<>();

        lastHighestLayer = g.getArena().getContent().get(Collections.max(g.getArena().getContent().keySet()));
        secondsToRemove = -1;
        removedLayers = 0;
        laggard_locked = false;
        laggard = "\\";
        anticamp_logic = true;

        // Load from config
        layer_delete_logic = plugin.getConfig().getBoolean("features.anticamp_delete_layers", true);
    }

    public void disableAnticampLogic(){
        anticamp_logic = false;
    }

    @Override
    public void run() {
        ArrayList<Player> upper = new ArrayList<>();
        for (Player p : game.getPlayers()) {
            eu.evlaria.cgutils.platform.Player cgp = plugin.getPlatformManager().getPlayer(p);

            if (anticamp_logic) {
                if (!locs.containsKey(p)) {
                    locs.put(p, new ArrayList<Location>());
                }
                locs.get(p).add(new Location(p.getWorld(), p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ()));
                if (locs.get(p).size() > 8) {
                    boolean moved = false;
                    for (Location l : locs.get(p)) {
                        // A player counts as moved if any of the nine samples lies at least the
                        // arena's radius flag away from where they stand now; the flag text is
                        // parsed on every comparison, so a non-numeric value throws
                        // NumberFormatException.
                        if (l.distance(p.getLocation()) >= Integer.parseInt(game.getArena().getFlags().get(Arena.FLAG.ANTI_CAMP_RADIUS)) ) {
                            moved = true;
                            break;
                        }
                    }
                    synchronized (warnings) {
                        if (moved && warnings.containsKey(p)) {
                            warnings.remove(p);
                        }
                        if (!moved) {
                            if (warnings.containsKey(p)) {
                                warnings.put(p, warnings.get(p) + 1);
                                // The threshold uses integer division: ticks 20 gives 5, so the
                                // sixth still run in a row moves the player two blocks down, as
                                // does each further still run; ticks below 20 gives 0, so the
                                // second still run already does.
                                if (warnings.get(p) > (5 * (ticks / 20))) {
                                    Location l = p.getLocation().clone();
                                    l.setY(l.getY() - 2);
                                    p.teleport(l);
                                    plugin.getMessageHandler().sendMessage(SpleefMessage.TELEPORTED_BECAUSE_CAMPING, cgp, MessageHandler.MESSAGE_TYPE.INFO);
                                }
                            } else {
                                plugin.getMessageHandler().sendMessage(SpleefMessage.ANTICAMP_WARNING, cgp, MessageHandler.MESSAGE_TYPE.INFO, "5", game.getArena().getFlags().get(Arena.FLAG.ANTI_CAMP_RADIUS));
                                warnings.put(p, 1);
                            }
                        }
                        // Dropping the oldest sample keeps the window at eight between runs.
                        locs.get(p).remove(0);
                    }
                }
            }
            // Collected even when anti-camp is off, because the layer countdown below depends on
            // it.
            if (lastHighestLayer != null && lastHighestLayer.getY() < p.getLocation().getY()) {
                upper.add(p);
            }
        }

        if (layer_delete_logic) {
            // The countdown only advances while at most one player is above the top layer; when
            // more are above it pauses at its current value instead of resetting. Trace: the first
            // qualifying run sets 10, later runs at 5 to 2 send the countdown message, 1 sends the
            // one-second message, and 0 clears the layer on the eleventh qualifying run.
            if (lastHighestLayer != null && upper.size() <= 1) {
                if (secondsToRemove < 0) {
                    secondsToRemove = 10;
                } else {
                    secondsToRemove--;
                    if (secondsToRemove <= 5) {
                        ArrayList<CommandSource> csupper = new ArrayList<>();
                        for (CommandSender c : upper) {
                            csupper.add(plugin.getPlatformManager().getCmdSource(c));
                        }
                        if (secondsToRemove < 1) {
                            secondsToRemove = -1;
                            // Remove it! ^^
                            lastHighestLayer.clearLayer(plugin);

                            plugin.getMessageHandler().sendMessage(SpleefMessage.LAYER_HAS_BEEN_DELETED, csupper, MessageHandler.MESSAGE_TYPE.INFO);
                            removedLayers++;
                            if (plugin.getAchievementManager() != null) {
                                // Check for laggard
                                if (!laggard_locked && !upper.isEmpty() && (laggard.equals("\\") || laggard.equals(upper.get(0).getName()))) {
                                    laggard = upper.get(0).getName();
                                    if (removedLayers >= game.getArena().getContent().size() - 1 && removedLayers > 2) {
                                        laggard_locked = true;
                                        plugin.runAchievementTask(new Runnable() {
                                            @Override
                                            public void run() {
                                                plugin.getAchievementManager().unlock(SpleefAchievement.LAGGARD, plugin.getPlatformManager().getPlayer(upper.get(0)));
                                            }
                                        });
                                    }
                                } else {
                                    laggard_locked = true;
                                }
                            }

                            // Picks the largest key below the cleared layer's Y but never the
                            // smallest key, so the bottom layer is never cleared; with keys 10, 20
                            // and 30, clearing 30 targets 20 next, and clearing 20 leaves null.
                            ArenaLayer newMaxLayer = null;
                            for (int y : game.getArena().getContent().keySet()) {
                                if (newMaxLayer != null && y <= newMaxLayer.getY()) {
                                    continue;
                                }
                                if (y >= lastHighestLayer.getY() || y == Collections.min(game.getArena().getContent().keySet())) {
                                    continue;
                                }
                                newMaxLayer = game.getArena().getContent().get(y);
                            }
                            lastHighestLayer = newMaxLayer;
                        } else if (secondsToRemove == 1) {
                            plugin.getMessageHandler().sendMessage(SpleefMessage.LAYER_WILL_BE_DELETED_IN_ONE, csupper, MessageHandler.MESSAGE_TYPE.INFO);
                        } else {
                            plugin.getMessageHandler().sendMessage(SpleefMessage.LAYER_WILL_BE_DELETED_IN, csupper, MessageHandler.MESSAGE_TYPE.INFO, secondsToRemove + "");
                        }
                    }
                }
            }
        }
    }

    public void disableLayerDeleteLogic() {
        layer_delete_logic = false;
    }
}
