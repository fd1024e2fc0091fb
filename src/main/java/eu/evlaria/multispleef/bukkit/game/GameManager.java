/*
 * Carries out the player and command-sender actions on spleef games: voting, starting, stopping,
 * joining and leaving. Each static method first finds the caller's RunningGame, either through
 * getPlayerGame, which scans the plugin's game list, or through an arena looked up by name. It
 * then checks the game's running and starting flags and the arena's flags, which are stored as
 * strings and parsed on each use. On the first failed check it sends a message and returns. Every
 * start path (vote, command, autostart on join) sets the starting flag before launching a
 * CountDownTask, so later calls see the game as starting.
 */
package eu.evlaria.multispleef.bukkit.game;

import eu.evlaria.cgutils.message.MessageHandler;
import eu.evlaria.cgutils.platform.CommandSource;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.SpleefMessage;
import eu.evlaria.multispleef.bukkit.arena.Arena;
import eu.evlaria.multispleef.bukkit.arena.ArenaManager;

import java.util.ArrayList;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GameManager
{
    public static void addVote(MultiSpleefPlugin plugin, Player p)
    {
        eu.evlaria.cgutils.platform.Player cgp = plugin.getPlatformManager().getPlayer(p);
        // Voting requires the player to be in a game that is still waiting for players.
        RunningGame g = getPlayerGame(plugin, p);
        if (g == null)
        {
            plugin.getMessageHandler().sendMessage(SpleefMessage.NOT_IN_GAME, cgp, MessageHandler.MESSAGE_TYPE.ERROR);
            return;
        }

        if (g.isRunning() || g.isStarting())
        {
            // the game is already running or starting
            plugin.getMessageHandler().sendMessage(SpleefMessage.GAME_ALREADY_STARTED, cgp, MessageHandler.MESSAGE_TYPE.ERROR);
            return;
        }

        // Boolean.parseBoolean treats any value other than "true" (case-insensitive), including a
        // missing one, as false, so voting stays off unless the flag is set exactly.
        if (!Boolean.parseBoolean(g.getArena().getFlags().get(Arena.FLAG.PLAYER_VOTE)))
        {
            plugin.getMessageHandler().sendMessage(SpleefMessage.VOTE_CURRENTLY_DISABLED, cgp, MessageHandler.MESSAGE_TYPE.ERROR);
            return;
        }

        // The vote list holds each player at most once, so repeated votes cannot push the count
        // past the threshold.
        if (g.getVotes().contains(p))
        {
            // player has already voted
            plugin.getMessageHandler().sendMessage(SpleefMessage.PLAYER_ALREADY_VOTED, cgp, MessageHandler.MESSAGE_TYPE.ERROR);
            return;
        }

        g.getVotes().add(p);
        plugin.getMessageHandler().sendMessage(SpleefMessage.VOTE_ADDED, cgp, MessageHandler.MESSAGE_TYPE.SUCCESS);

        // Strictly more than three quarters of the players must have voted, and the player count
        // must reach MIN_PLAYER. With 4 players, 4 * 0.75 = 3.0, so the 4th vote starts the game.
        // With 5 players, 3.75 means 4 votes are enough.
        if ((g.getPlayers().size() * 0.75) < g.getVotes().size() && Integer.parseInt(g.getArena().getFlags().get(Arena.FLAG.MIN_PLAYER)) <= g.getPlayers().size())
        {
            // Marking the game as starting before the countdown makes any later vote fail the
            // isStarting check above.
            g.setStarting(true);
            new CountDownTask(plugin, g, p, Integer.parseInt(g.getArena().getFlags().get(Arena.FLAG.COUNTDOWN))).startCountdown();
            plugin.getMessageHandler().sendMessage(SpleefMessage.GAME_STARTING, cgp, MessageHandler.MESSAGE_TYPE.SUCCESS);
        }
    }

    public static void startGame(MultiSpleefPlugin plugin, CommandSender p, String[] args)
    {
        CommandSource cgcs = plugin.getPlatformManager().getCmdSource(p);
        RunningGame g = null;
        // Only a Player sender can have a game of their own. For a console sender g stays null
        // until an arena name is given.
        if (p instanceof Player)
            g = getPlayerGame(plugin, (Player) p);

        // With two arguments, args[0] is the countdown and args[1] an arena name, and that arena's
        // game replaces the sender's own game.
        if (args.length > 1)
        {
            // the user wants to start an arena from somewhere else with the start command
            Arena a = ArenaManager.getArena(plugin, args[1]);
            if (a == null)
            {
                plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_NOT_FOUND, cgcs, MessageHandler.MESSAGE_TYPE.ERROR);
                return;
            }
            else if (a.getArenaGame() == null)
            {
                plugin.getMessageHandler().sendMessage(SpleefMessage.NO_RUNNING_GAME, cgcs, MessageHandler.MESSAGE_TYPE.ERROR);
                return;
            }
            else
                g = a.getArenaGame();
        }
        else if (g == null)
        {
            // A sender with no arena argument and no game of their own has nothing to start.
            plugin.getMessageHandler().sendMessage(SpleefMessage.NOT_IN_GAME, cgcs, MessageHandler.MESSAGE_TYPE.ERROR);
            return;
        }

        // On a game already counting down, the command only resets the remaining seconds of the
        // existing start task. With no argument, the seconds are reset to the arena's COUNTDOWN
        // flag.
        if (g.isStarting())
        {
            int countdown = Integer.parseInt(g.getArena().getFlags().get(Arena.FLAG.COUNTDOWN));
            // the game is starting (probably a automatic countdown)
            if (args.length > 0)
            {
                // check for an argument so the player can adjust the remaining countdown
                try {
                    countdown = Integer.parseInt(args[0]);
                } catch (NumberFormatException ex) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_ARGUMENT, cgcs, MessageHandler.MESSAGE_TYPE.ERROR);
                    return;
                }
            }

            // If no start task exists yet, control falls through to the check below and reports
            // the game as already started.
            if (g.getStartTask() != null)
            {
                g.getStartTask().setSeconds(countdown);
                plugin.getMessageHandler().sendMessage(SpleefMessage.COUNTDOWN_ADJUSTED, cgcs, MessageHandler.MESSAGE_TYPE.SUCCESS);
                return;
            }
        }

        if (g.isRunning() || g.isStarting())
        {
            // the game is already running or starting
            plugin.getMessageHandler().sendMessage(SpleefMessage.GAME_ALREADY_STARTED, cgcs, MessageHandler.MESSAGE_TYPE.ERROR);
            return;
        }

        // A manual start is refused below MIN_PLAYER, the same floor the vote path uses.
        if (g.getPlayers().size() < Integer.parseInt(g.getArena().getFlags().get(Arena.FLAG.MIN_PLAYER)))
        {
            plugin.getMessageHandler().sendMessage(SpleefMessage.NOT_ENOUGH_PLAYERS, cgcs, MessageHandler.MESSAGE_TYPE.ERROR);
            return;
        }

        // Example: arguments {"10"} count down from 10 seconds, while no arguments use the
        // COUNTDOWN flag. A non-numeric first argument aborts before any state changes.
        int countdown = Integer.parseInt(g.getArena().getFlags().get(Arena.FLAG.COUNTDOWN));
        if (args.length > 0)
        {
            try {
                countdown = Integer.parseInt(args[0]);
            } catch (NumberFormatException ex) {
                plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_ARGUMENT, cgcs, MessageHandler.MESSAGE_TYPE.ERROR);
                return;
            }
        }

        // The flag and the sign walls are updated before the countdown begins, so the walls
        // already show the game as starting.
        g.setStarting(true);
        plugin.getSignWallManager().updateArenaWalls();
        plugin.getMessageHandler().sendMessage(SpleefMessage.GAME_STARTING, cgcs, MessageHandler.MESSAGE_TYPE.SUCCESS);
        new CountDownTask(plugin, g, p, countdown).startCountdown();
    }

    public static void stopGame(MultiSpleefPlugin plugin, CommandSender cs, String[] args)
    {
        CommandSource cgcs = plugin.getPlatformManager().getCmdSource(cs);
        RunningGame g = null;
        // The sender's own game takes priority. An arena name in args[0] is only read when the
        // sender is not in a game or is not a player.
        if (cs instanceof Player)
            g = getPlayerGame(plugin, (Player) cs);

        if (g == null)
        {
            if (args.length > 0)
            {
                Arena a = ArenaManager.getArena(plugin, args[0]);
                if (a == null)
                {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_NOT_FOUND, cgcs, MessageHandler.MESSAGE_TYPE.ERROR);
                    return;
                }
                else if (a.getArenaGame() == null)
                {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.NO_RUNNING_GAME, cgcs, MessageHandler.MESSAGE_TYPE.ERROR);
                    return;
                }
                else
                    g = a.getArenaGame();
            }
            else
            {
                plugin.getMessageHandler().sendMessage(SpleefMessage.NOT_IN_GAME, cgcs, MessageHandler.MESSAGE_TYPE.ERROR);
                return;
            }
        }

        // A game that is waiting or counting down is taken apart here. Clearing the starting flag
        // comes first, then every player is told and removed.
        if (!g.isRunning())
        {
            g.setStarting(false);
            // The loop runs from the last index down to 0 and reads each player before removing
            // them, so it stays valid if removePlayer shrinks the list.
            for (int i = g.getPlayers().size() - 1; i >=0; i--)
            {
                plugin.getMessageHandler().sendMessage(SpleefMessage.GAME_STOPPED, plugin.getPlatformManager().getPlayer(g.getPlayers().get(i)), MessageHandler.MESSAGE_TYPE.INFO);
                g.removePlayer(g.getPlayers().get(i), false, false);
            }
            // Removing the game from the plugin's list and from its arena means getPlayerGame and
            // joinGame no longer find it, and the next join creates a new game.
            plugin.getGames().remove(g);
            g.getArena().setArenaGame(null);
            plugin.getSignWallManager().updateArenaWalls();
        }
        else
        {
            // The recipients are collected before stopGame, while the players are still attached
            // to the game.
            ArrayList<CommandSource> l = new ArrayList<>();
            for (CommandSender c : g.getPlayers())
            {
                l.add(plugin.getPlatformManager().getCmdSource(c));
            }

            plugin.getMessageHandler().sendMessage(SpleefMessage.GAME_STOPPED, l, MessageHandler.MESSAGE_TYPE.INFO);
            // The stop reason text carries the name of the sender who stopped the game.
            g.stopGame(plugin.getMessageHandler().getTextValue(SpleefMessage.STOPPED_BY, cs.getName()));
            plugin.getGames().remove(g);
            g.getArena().setArenaGame(null);
        }

        plugin.getMessageHandler().sendMessage(SpleefMessage.GAME_STOP_SUCCESS, cgcs, MessageHandler.MESSAGE_TYPE.SUCCESS);
    }

    public static void joinGame(MultiSpleefPlugin plugin, Player p, Arena a)
    {
        eu.evlaria.cgutils.platform.Player cgp = plugin.getPlatformManager().getPlayer(p);
        // A game that is only counting down can still be joined. A running game, or one that has a
        // stop reason set, cannot.
        if (a.getArenaGame() != null && (a.getArenaGame().isRunning() || a.getArenaGame().getStopReason() != null))
        {
            plugin.getMessageHandler().sendMessage(SpleefMessage.GAME_CURRENTLY_RUNNING, cgp, MessageHandler.MESSAGE_TYPE.ERROR);
            return;
        }

        // A player may be in only one game at a time.
        if (getPlayerGame(plugin, p) != null)
        {
            plugin.getMessageHandler().sendMessage(SpleefMessage.ALREADY_IN_A_GAME, cgp, MessageHandler.MESSAGE_TYPE.ERROR);
            return;
        }

        if (!a.isEnabled())
        {
            // A disabled arena or too little money ends the join with just a message. The FEE flag
            // is only checked when an economy is present, and this method only checks the balance
            // without charging it.
            plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_CURRENTLY_DISABLED, cgp, MessageHandler.MESSAGE_TYPE.INFO);
        }
        else if (plugin.getVaultEconomy() != null && !plugin.getVaultEconomy().has(p, Integer.parseInt(a.getFlags().get(Arena.FLAG.FEE))))
        {
            plugin.getMessageHandler().sendMessage(SpleefMessage.NOT_ENOUGH_MONEY, cgp, MessageHandler.MESSAGE_TYPE.ERROR);
        }
        else if (a.getArenaGame() == null)
        {
            // The first player creates the arena's game, and no player cap or autostart check
            // applies to that join.
            RunningGame g = a.createGame();
            g.addPlayer(p);
            plugin.getSignWallManager().updateArenaWalls();
            plugin.getMessageHandler().sendMessage(SpleefMessage.GAMEMODE_INFO, cgp, MessageHandler.MESSAGE_TYPE.INFO, plugin.getMessageHandler().getTextValue(RunningGame.getGamemodeName(a.getNextmode())));
            plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_JOINED, cgp, MessageHandler.MESSAGE_TYPE.SUCCESS);
        }
        else
        {
            // Once the player count reaches MAX_PLAYER, later joiners are turned away.
            if (a.getArenaGame().getPlayers().size() >= Integer.parseInt(a.getFlags().get(Arena.FLAG.MAX_PLAYER)))
            {
                plugin.getMessageHandler().sendMessage(SpleefMessage.MAX_PLAYERS_REACHED, cgp, MessageHandler.MESSAGE_TYPE.INFO);
            }
            else
            {
                a.getArenaGame().addPlayer(p);
                // The joiner was added first, so the joined-game broadcast also reaches them.
                ArrayList<CommandSource> l = new ArrayList<>();
                for (CommandSender c : a.getArenaGame().getPlayers())
                {
                    l.add(plugin.getPlatformManager().getCmdSource(c));
                }

                plugin.getMessageHandler().sendMessage(SpleefMessage.PLAYER_JOINED_GAME, l, MessageHandler.MESSAGE_TYPE.INFO, p.getName());
                plugin.getMessageHandler().sendMessage(SpleefMessage.GAMEMODE_INFO, cgp, MessageHandler.MESSAGE_TYPE.INFO, plugin.getMessageHandler().getTextValue(RunningGame.getGamemodeName(a.getNextmode())));
                plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_JOINED, cgp, MessageHandler.MESSAGE_TYPE.SUCCESS);

                // Autostart is only checked when a player joins an existing game. An AUTOSTART
                // value of "0" disables it. Otherwise the player count must reach both AUTOSTART
                // and MIN_PLAYER. Example: with AUTOSTART 4 and MIN_PLAYER 2, the fourth join
                // starts the countdown. The task is built with no starting player, and it is
                // discarded if the conditions fail.
                if (!a.getArenaGame().isStarting())
                {
                    CountDownTask task = new CountDownTask(plugin, a.getArenaGame(), null, Integer.parseInt(a.getFlags().get(Arena.FLAG.COUNTDOWN)));
                    // check if the arena should start automatically
                    if (!a.getFlags().get(Arena.FLAG.AUTOSTART).equals("0") &&                                              //autostart is enabled
                         Integer.parseInt(a.getFlags().get(Arena.FLAG.AUTOSTART)) <= a.getArenaGame().getPlayers().size() && //the amount of joined players is equal or exceeding the autostart slot amount
                         Integer.parseInt(a.getFlags().get(Arena.FLAG.MIN_PLAYER)) <= a.getArenaGame().getPlayers().size() && //the amount of joined players is equal or exceeding the min players flag
                             !a.getArenaGame().isRunning() &&                                                                   //the game is not already running
                             !a.getArenaGame().isStarting())                                                                    //the game is not getting started
                    {
                        a.getArenaGame().setStarting(true);
                        //start the countdown
                        task.startCountdown();
                    }
                }
                // The sign walls are refreshed after every successful join into an existing game,
                // whether or not a countdown began.
                plugin.getSignWallManager().updateArenaWalls();
            }
        }
    }

    public static void leaveGame(MultiSpleefPlugin plugin, Player p)
    {
        eu.evlaria.cgutils.platform.Player cgp = plugin.getPlatformManager().getPlayer(p);
        RunningGame g = getPlayerGame(plugin, p);
        if (g == null)
        {
            plugin.getMessageHandler().sendMessage(SpleefMessage.NOT_IN_GAME, cgp, MessageHandler.MESSAGE_TYPE.ERROR);
            return;
        }

        // During a running game, the leaver gets a thunder sound if the features.effects config is
        // true. The remaining players are told, and the recipient list is built after the removal.
        if (g.isRunning())
        {
            g.removePlayer(p, false, false);
            if (plugin.getConfig().getBoolean("features.effects"))
                p.playSound(p.getLocation(), Sound.AMBIENCE_THUNDER, 1, 1);

            plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_LEFT, cgp, MessageHandler.MESSAGE_TYPE.SUCCESS);

            ArrayList<CommandSource> l = new ArrayList<>();
            for (CommandSender c : g.getPlayers())
            {
                l.add(plugin.getPlatformManager().getCmdSource(c));
            }
            plugin.getMessageHandler().sendMessage(SpleefMessage.PLAYER_LEFT_GAME, l, MessageHandler.MESSAGE_TYPE.INFO, p.getName());
        }
        else
        {
            // Before the game starts, only the leaving player is told.
            g.removePlayer(p, false, false);
            plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_LEFT, cgp, MessageHandler.MESSAGE_TYPE.SUCCESS);
        }

        plugin.getSignWallManager().updateArenaWalls();
    }

    /**
     * The method returns the first game in the plugin's list that holds the player, or null when p
     * is null or no game contains them.
     */
    public static RunningGame getPlayerGame(MultiSpleefPlugin plugin, Player p)
    {
        if (p != null)
            for (RunningGame g : plugin.getGames())
            {
                if (g.hasPlayer(p))
                    return g;
            }
        return null;
    }
}
