/*
 * Drives the pre-game countdown for one game on top of the library countdown task, showing the
 * remaining time on each player's action bar and playing sound cues near the end, then starting
 * the game. The constructor registers the task with the game so the game can stop it. The task
 * cancels itself if the game stops starting before the countdown ends.
 */
package eu.evlaria.multispleef.bukkit.game;

import eu.evlaria.cgutils.bukkit.message.ActionBarAPI;
import eu.evlaria.cgutils.bukkit.message.Title;
import eu.evlaria.cgutils.bukkit.utils.CGCountDownTask;
import eu.evlaria.cgutils.message.MessageHandler;
import eu.evlaria.cgutils.platform.CommandSource;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.SpleefMessage;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CountDownTask extends CGCountDownTask {

    private final MultiSpleefPlugin plugin;
    private final RunningGame g;
    private final CommandSender starter;

    public CountDownTask(MultiSpleefPlugin plugin, RunningGame g, CommandSender p, int countdown) {
        super(plugin, countdown);
        this.plugin = plugin;
        this.g = g;
        this.g.setStartTask(this); // To stop the timer this CountDownTask creates
        this.starter = p;
        plugin.getSignWallManager().updateArenaWalls();
    }

    @Override
    public void onAllSeconds(int remaining) {
        plugin.getSignWallManager().updateArenaWalls();
        for (Player p : g.getPlayers()) {
            // Red bold text for every player, with the singular message only when exactly one
            // second remains.
            ActionBarAPI.send(p, ChatColor.RED + "" + ChatColor.BOLD + plugin.getMessageHandler().getTextValue((remaining != 1 ? SpleefMessage.GAME_STARTING_IN : SpleefMessage.GAME_STARTING_IN_ONE), Integer.toString(remaining)));
        }

        // Checked after the action bar is sent, so players still get one message on the run that
        // cancels.
        if (!g.isStarting()) {
            // Game force started?
            cancel();
        }
    }

    @Override
    public void onInfoSecond(int remaining) {
        if (plugin.getConfig().getBoolean("features.effects")) {
            // Low-pitched cue for the last five seconds; the start in onFinish plays pitch 2
            // instead.
            if (remaining <= 5) {
                for (int i = 0; i < g.getPlayers().size(); i++) {
                    g.getPlayers().get(i).playSound(g.getPlayers().get(i).getLocation(), Sound.NOTE_PLING, 1, 1);

                }
            }
        }
    }

    @Override
    public void onFinish() {
        // Recipients are captured before startGame, so the title and the error message go to the
        // players who were in the game when the countdown ended.
        ArrayList<CommandSource> l = new ArrayList<>();
        for (CommandSender c : this.g.getPlayers()) {
            l.add(plugin.getPlatformManager().getCmdSource(c));
        }
        try {
            // Start the game!
            boolean startsuccess = g.startGame((starter instanceof Player ? (Player) starter : null));

            g.setStarting(false);
            if (plugin.getConfig().getBoolean("features.effects")) {
                for (int i = 0; i < g.getPlayers().size(); i++) {
                    g.getPlayers().get(i).playSound(g.getPlayers().get(i).getLocation(), Sound.NOTE_PLING, 1, 2);

                }
            }
            plugin.getSignWallManager().updateArenaWalls();
            if (startsuccess) {
                Title t = new Title(plugin, plugin.getMessageHandler().getTextValue(SpleefMessage.GAME_STARTED), "", 0, 3, 2);
                t.setTitleColor(ChatColor.GOLD);
                for (CommandSource c : l) {
                    t.send((eu.evlaria.cgutils.platform.Player) c);
                }
            }
            cancel();
        } catch (Exception e) {
            e.printStackTrace();
            plugin.getMessageHandler().sendMessage(SpleefMessage.CRITICAL_ERROR_WHEN_STARTING, l, MessageHandler.MESSAGE_TYPE.INFO);
            g.setStarting(false);
            cancel();
        }

    }
}
