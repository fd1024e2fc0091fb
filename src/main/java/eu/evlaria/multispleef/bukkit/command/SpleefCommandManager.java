/*
 * Routes each parsed plugin command to the arena, game, statistics or achievement code that
 * carries it out. It first casts the plugin to MultiSpleefPlugin and resolves the same sender as a
 * Bukkit CommandSender. It then branches on which command enum the command belongs to. For
 * SpleefCommand values that take an arena argument, the arena is looked up and validated before
 * the switch, so cases can use it directly. Layer and lobby-wall removal commands only record a
 * pending interaction under the sender's name, to be finished by a later click, and the method
 * returns true in every path except an unknown help topic.
 */
package eu.evlaria.multispleef.bukkit.command;

import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.bukkit.command.CGBukkitCommandManager;
import eu.evlaria.cgutils.command.CGCommand;
import eu.evlaria.cgutils.message.MessageHandler;
import eu.evlaria.cgutils.platform.CommandSource;
import eu.evlaria.cgutils.platform.Player;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.SpleefMessage;
import eu.evlaria.multispleef.bukkit.arena.Arena;
import eu.evlaria.multispleef.bukkit.arena.ArenaManager;
import eu.evlaria.multispleef.bukkit.game.GameManager;
import eu.evlaria.multispleef.bukkit.game.RunningGame;
import eu.evlaria.multispleef.bukkit.stats.StatsDisplayTools;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class SpleefCommandManager extends CGBukkitCommandManager {

    public SpleefCommandManager(final CGBukkitPlugin plugin, final List<String> alias, final CGCommand... commands) {
        super(plugin, alias, commands);
    }

    /**
     * cs is the platform-neutral source passed to message and ArenaManager calls, while
     * nativeSender is the Bukkit view of the same sender, used by game, stats and chat-output
     * calls that take Bukkit types.
     */
    @Override
    public boolean onCGCommand(final CommandSource cs, final CGCommand cmd, final String[] args) {
        // Any plugin that is not a MultiSpleefPlugin makes this cast throw ClassCastException, so
        // the manager only works with that plugin.
        final MultiSpleefPlugin spleefPlugin = (MultiSpleefPlugin) plugin;
        final CommandSender nativeSender = (CommandSender) plugin.getPlatformManager().getPlatformCmdSource(cs);

        if (cmd instanceof SpleefCommand) {
            final SpleefCommand c = (SpleefCommand) cmd;
            // Stays null unless the command declares an arena argument, so every case that passes
            // a relies on hasArenaArg being true for it.
            Arena a = null;

            if (c.hasArenaArg()) {
                // The arena identifier is always the first argument, and a null result means no
                // arena matched it.
                a = ArenaManager.getArena(spleefPlugin, args[0]);

                if (a == null) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_NOT_FOUND, cs, MessageHandler.MESSAGE_TYPE.ERROR);
                    return true;
                }

                // The missing-arena check comes first, so the running-game and edit-mode checks
                // never call methods on null; each rejection returns true, treating the command as
                // handled once the error is sent.
                if (c.isCheckRunningGame() && a.getArenaGame() != null) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.GAME_CURRENTLY_RUNNING, cs, MessageHandler.MESSAGE_TYPE.ERROR);
                    return true;
                }

                if (c.isCheckEditMode() && a.isEditmode()) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.COMMAND_CANNOT_BE_EXECUTED_WHILE_EDITMODE, cs, MessageHandler.MESSAGE_TYPE.ERROR);
                    return true;
                }
            }

            switch (c) {
                case CREATE: {
                    // cs is cast to the platform Player type, so a console sender makes this
                    // throw; EDITMASK, SAVEMASK and ADDLOBBYWALL use the same cast.
                    ArenaManager.createArena(spleefPlugin, (Player) cs, args);
                    break;
                }
                case REMOVE: {
                    ArenaManager.removeArena(spleefPlugin, cs, a);
                    break;
                }
                case ENABLE: {
                    ArenaManager.enableArena(spleefPlugin, cs, a);
                    break;
                }
                case DISABLE: {
                    ArenaManager.disableArena(spleefPlugin, cs, a);
                    break;
                }
                case JOIN: {
                    // JOIN, VOTE and LEAVE cast the native sender to a Bukkit Player, so only a
                    // player sender can run them.
                    GameManager.joinGame(spleefPlugin, (org.bukkit.entity.Player) nativeSender, a);
                    break;
                }
                case VOTE: {
                    GameManager.addVote(spleefPlugin, (org.bukkit.entity.Player) nativeSender);
                    break;
                }
                case START: {
                    // START and STOP skip the arena lookup above and hand the raw arguments to
                    // GameManager, which parses them itself.
                    GameManager.startGame(spleefPlugin, nativeSender, args);
                    break;
                }
                case STOP: {
                    GameManager.stopGame(spleefPlugin, nativeSender, args);
                    break;
                }
                case LEAVE: {
                    GameManager.leaveGame(spleefPlugin, (org.bukkit.entity.Player) nativeSender);
                    break;
                }
                case FLAG: {
                    // args[0] is the arena, args[1] the flag name and args[2] an optional value;
                    // with args {"3", "x"} the value passed is null.
                    ArenaManager.addFlagToArena(spleefPlugin, cs, a, args[1], args.length == 3 ? args[2] : null, true);
                    break;
                }
                case DEFAULTFLAG: {
                    // DEFAULTFLAG takes no arena, so the flag name is args[0] and the optional
                    // value is args[1].
                    ArenaManager.setDefaultFlag(spleefPlugin, cs, args[0], args.length == 2 ? args[1] : null);
                    break;
                }
                case ADDLAYER: {
                    // Copies every argument after the arena into extraargs; for args {"2", "a",
                    // "b"} that gives {"a", "b"}, and with only the arena an empty array is
                    // stored.
                    if (args.length > 1) {
                        String[] extraargs = new String[args.length - 1];
                        for (int i = 0; i < extraargs.length; i++) {
                            extraargs[i] = args[i + 1];
                        }
                        // The stored entry is {interaction type, arena, extra args}, keyed by
                        // sender name, and the click handler reads it later to finish the layer
                        // action.
                        spleefPlugin.getInteractions().put(nativeSender.getName(), new Object[]{MultiSpleefPlugin.PENDING_INTERACTION.CREATE_LAYER, a, extraargs});

                    } else {
                        spleefPlugin.getInteractions().put(nativeSender.getName(), new Object[]{MultiSpleefPlugin.PENDING_INTERACTION.CREATE_LAYER, a, new String[0]});
                    }

                    plugin.getMessageHandler().sendMessage(SpleefMessage.CLICK_ON_TARGET_HEIGHT, cs, MessageHandler.MESSAGE_TYPE.INFO);
                    break;
                }
                case CHANGELAYER: {
                    // Uses the same copy as ADDLAYER, dropping the arena argument at index 0.
                    String[] extraargs = new String[args.length - 1];
                    for (int i = 0; i < extraargs.length; i++) {
                        extraargs[i] = args[i + 1];
                    }

                    spleefPlugin.getInteractions().put(nativeSender.getName(), new Object[]{MultiSpleefPlugin.PENDING_INTERACTION.CHANGE_LAYER, a, extraargs});
                    plugin.getMessageHandler().sendMessage(SpleefMessage.CLICK_ON_TARGET_HEIGHT, cs, MessageHandler.MESSAGE_TYPE.INFO);
                    break;
                }
                case REMOVELAYER: {
                    // Removing a layer needs no extra arguments, so an empty array keeps the entry
                    // in the same three-element shape.
                    spleefPlugin.getInteractions().put(nativeSender.getName(), new Object[]{MultiSpleefPlugin.PENDING_INTERACTION.REMOVE_LAYER, a, new String[0]});
                    plugin.getMessageHandler().sendMessage(SpleefMessage.CLICK_ON_TARGET_HEIGHT, cs, MessageHandler.MESSAGE_TYPE.INFO);
                    break;
                }
                case SETNAME: {
                    ArenaManager.setName(spleefPlugin, cs, args);
                    break;
                }
                case KICK: {
                    // Resolves the named player through the server, and a player who is not in a
                    // running game gets PLAYER_NOT_IN_GAME instead of a kick.
                    final org.bukkit.entity.Player toKick = spleefPlugin.getServer().getPlayer(args[0]);
                    final RunningGame g = GameManager.getPlayerGame(spleefPlugin, toKick);
                    if (g != null) {
                        g.kickPlayer(toKick, SpleefMessage.PLAYER_KICK);
                    } else {
                        plugin.getMessageHandler().sendMessage(SpleefMessage.PLAYER_NOT_IN_GAME, cs, MessageHandler.MESSAGE_TYPE.ERROR);
                    }
                    break;
                }
                case RELOAD: {
                    ArenaManager.reload(spleefPlugin, cs, args);
                    break;
                }
                case SAVE: {
                    ArenaManager.saveArena(spleefPlugin, cs, a);
                    break;
                }
                case ARENAINFO: {
                    ArenaManager.sendArenaInfo(spleefPlugin, nativeSender, a);
                    break;
                }
                case LIST: {
                    // Prints one line per arena id with the id in green when enabled and red when
                    // disabled, for example "[Spleef] 3 (name)" after a gold prefix.
                    if (spleefPlugin.getArenas().size() > 0) {
                        for (int id : spleefPlugin.getArenas().keySet()) {
                            nativeSender.sendMessage(ChatColor.GOLD + "[Spleef] " + (spleefPlugin.getArenas().get(id).isEnabled() ? ChatColor.GREEN : ChatColor.RED) + id + " (" + spleefPlugin.getArenas().get(id).getName() + ")");
                        }
                    } else {
                        plugin.getMessageHandler().sendMessage(SpleefMessage.NO_ARENAS_FOUND, cs, MessageHandler.MESSAGE_TYPE.INFO);
                    }
                    break;
                }
                case EDITMASK: {
                    ArenaManager.editMask(spleefPlugin, (Player) cs, a);
                    break;
                }
                case SAVEMASK: {
                    ArenaManager.saveMask(spleefPlugin, (Player) cs, a);
                    break;
                }
                case ADDLOBBYWALL: {
                    // The wall kind is fixed to "lobbywall", and the first argument is passed on,
                    // or "1" when no argument is given.
                    spleefPlugin.getSignWallManager().createWall((Player) cs, "lobbywall", args.length > 0 ? args[0] : "1");
                    break;
                }
                case REMOVELOBBYWALL: {
                    // The arena slot is null because wall removal is not tied to an arena, and the
                    // wall itself is chosen by the player's next click.
                    spleefPlugin.getInteractions().put(nativeSender.getName(), new Object[]{MultiSpleefPlugin.PENDING_INTERACTION.REMOVE_LOBBYWALL, null, new String[0]});
                    plugin.getMessageHandler().sendMessage(SpleefMessage.CLICK_ON_TARGET_WALL, cs, MessageHandler.MESSAGE_TYPE.INFO);
                    break;
                }
                case HELP: {
                    // Only the topics "flags" and "layers" are handled, and any other topic
                    // returns false, the one path where this method does so.
                    if (args[0].equals("flags")) {
                        ArenaManager.showFlagHelp(spleefPlugin, nativeSender);
                    } else if (args[0].equals("layers")) {
                        ArenaManager.showLayersHelp(spleefPlugin, nativeSender);
                    } else {
                        return false;
                    }
                    break;
                }
                case ADDGAMEMODE: {
                    ArenaManager.addGamemode(spleefPlugin, cs, a, args[1]);
                    break;
                }
                case REMOVEGAMEMODE: {
                    ArenaManager.removeGamemode(spleefPlugin, cs, a, args[1]);
                    break;
                }
                case SETGAMEMODES: {
                    ArenaManager.setGamemodes(spleefPlugin, cs, a, args[1]);
                    break;
                }
                case FORCEGAMEMODE: {
                    // Only a mode already added to this arena can be forced; it becomes the next
                    // mode and lockGamemode is called on the arena.
                    if (a.getGamemodes().contains(args[1])) {
                        a.setNextmode(args[1]);
                        a.lockGamemode();
                        plugin.getMessageHandler().sendMessage(SpleefMessage.GAMEMODE_ENFORCED, cs, MessageHandler.MESSAGE_TYPE.SUCCESS);
                    } else {
                        // Tells apart a mode that exists in RunningGame.MODES but is not added to
                        // this arena from a name that matches no mode at all.
                        if (RunningGame.MODES.keySet().contains(args[1])) {
                            plugin.getMessageHandler().sendMessage(SpleefMessage.NOT_ADDED_GAMEMODE, cs, MessageHandler.MESSAGE_TYPE.ERROR);

                        } else {
                            plugin.getMessageHandler().sendMessage(SpleefMessage.UNKNOWN_GAMEMODE, cs, MessageHandler.MESSAGE_TYPE.ERROR);
                        }
                    }
                    break;
                }
                case PRIZE: {
                    // The pattern accepts only unsigned digit strings that fit an int, so inputs
                    // like "-1", "+5", "1.5" or "9999999999" get INVALID_ARGUMENT.
                    if (args[1].matches("[0-9]{1,9}") && args[2].matches("[0-9]{1,9}")) {
                        ArenaManager.setPrize(spleefPlugin, cs, a, Integer.parseInt(args[1]), Integer.parseInt(args[2]));
                    } else {
                        plugin.getMessageHandler().sendMessage(SpleefMessage.INVALID_ARGUMENT, cs, MessageHandler.MESSAGE_TYPE.ERROR);
                    }
                    break;
                }
                default: {
                    break;
                }
            }

        } else if (cmd instanceof StatsCommand) {
            // Stats commands have no arena argument, so no lookup or validation runs before this
            // switch.
            final StatsCommand c = (StatsCommand) cmd;

            switch (c) {
                case GAMEINFO: {
                    StatsDisplayTools.getGameInfo(spleefPlugin, nativeSender, args[0]);
                    break;
                }
                case STATS: {
                    // One argument shows that player's stats; with none, the sender's own name is
                    // used, which only a player sender can supply.
                    if (args.length == 1) {
                        StatsDisplayTools.showPlayerStats(spleefPlugin, nativeSender, args[0]);
                    } else {
                        if (nativeSender instanceof org.bukkit.entity.Player) {
                            StatsDisplayTools.showPlayerStats(spleefPlugin, nativeSender, nativeSender.getName());
                        } else {
                            plugin.getMessageHandler().sendMessage(SpleefMessage.MUST_BE_EXECUTED_AS_PLAYER, cs, MessageHandler.MESSAGE_TYPE.ERROR);
                        }
                    }
                    break;
                }
                case TOP: {
                    // TOP and both history commands pass the full argument array on for
                    // StatsDisplayTools to read counts and page numbers from.
                    StatsDisplayTools.showTopPlayers(spleefPlugin, nativeSender, args);
                    break;
                }
                case GAMEHISTORY: {
                    StatsDisplayTools.showGameHistory(spleefPlugin, nativeSender, args);
                    break;
                }
                case KNOCKOUTHISTORY: {
                    StatsDisplayTools.showKnockoutHistory(spleefPlugin, nativeSender, args);
                    break;
                }
                default: {
                    break;
                }
            }

        } else if (cmd instanceof AchievementCommand) {
            final AchievementCommand c = (AchievementCommand) cmd;

            switch (c) {
                case ACHIEVEMENTS: {
                    // Same pattern as STATS: a named player, or the sender's own achievements when
                    // the sender is a player.
                    if (args.length == 1) {
                        StatsDisplayTools.showAchievements(spleefPlugin, nativeSender, args[0]);
                    } else {
                        if (nativeSender instanceof org.bukkit.entity.Player) {
                            StatsDisplayTools.showAchievements(spleefPlugin, nativeSender, nativeSender.getName());
                        } else {
                            plugin.getMessageHandler().sendMessage(SpleefMessage.MUST_BE_EXECUTED_AS_PLAYER, cs, MessageHandler.MESSAGE_TYPE.ERROR);
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        return true;
    }
}
