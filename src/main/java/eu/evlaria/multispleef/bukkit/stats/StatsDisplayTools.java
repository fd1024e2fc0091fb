/*
 * Formats spleef statistics and achievements as chat lines for a command sender. Each public
 * method wraps its work in a Runnable handed to the plugin's stats or achievement task runner.
 * Inside it, the method reads from the stats manager, parses optional page and size arguments, and
 * sends lines built from colour codes and localised message texts. Empty results are reported
 * through the message handler instead of a list. ValueComparer supports the top-player ranking by
 * ordering players on the point values held in a map.
 */
package eu.evlaria.multispleef.bukkit.stats;

import eu.evlaria.cgutils.achievement.Achievement;
import eu.evlaria.cgutils.achievement.AchievementEntry;
import eu.evlaria.cgutils.message.MessageHandler;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.SpleefMessage;
import eu.evlaria.multispleef.bukkit.game.Game;
import eu.evlaria.multispleef.bukkit.game.Knockout;
import eu.evlaria.multispleef.bukkit.game.RunningGame;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/**
 * Tools to display statistics
 *
 */
public class StatsDisplayTools {


    
    /**
     * Resolves the name to an OfflinePlayer inside the task and fetches its totals. It prints
     * knockouts, played games, knockouts per game, an achievement line when an achievement manager
     * exists, and then placings. A null result from the stats manager prints the no-stats message
     * instead.
     */
    public static void showPlayerStats(final MultiSpleefPlugin plugin, final CommandSender cs, final String of) {
        plugin.runStatsTask(new Runnable() {

            @Override
            public void run() {

                OfflinePlayer p = plugin.getServer().getOfflinePlayer(of);
                SpleefPlayerData data = plugin.getStatsManager().getPlayerData(p);

                if (data == null) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.PLAYER_NO_STATS,
                            plugin.getPlatformManager().getCmdSource(cs), MessageHandler.MESSAGE_TYPE.INFO);
                } else {
                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getPrefix() + ChatColor.AQUA + " --- " + plugin.getMessageHandler().getTextValue(SpleefMessage.PLAYERSTATS_OF, of) + " ---");

                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.KNOCKOUTS) + ": " + ChatColor.WHITE + data.getKnockouts());
                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.PLAYED_GAMES) + ": " + ChatColor.WHITE + data.getPlayedGames());
                    // The cast to double makes this a fractional ratio, so 7 knockouts over 2
                    // games prints 3.5 rather than 3. With the YAML manager, data exists only when
                    // played games is above zero.
                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.KNOCKOUTS_PER_GAME) + ": " + ChatColor.WHITE + (double) data.getKnockouts() / data.getPlayedGames());

                    cs.sendMessage("");

                    //IF ACHIEVEMENTS
                    if (plugin.getAchievementManager() != null) {
                        // Counts the distinct achievements the player holds as the size of the
                        // count map, and shows it against the number of known achievements.
                        int gotAchievements = plugin.getAchievementManager().getAchievementCounts(plugin.getPlatformManager().getPlayer(p)).size();
                        int maxAchievements = plugin.getAchievementManager().getKnownAchievements().length;
                        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.ACHIEVEMENTS) + ": " + ChatColor.WHITE + gotAchievements + " / " + maxAchievements);
                        cs.sendMessage("");
                    }
                    //END IF ACHIEVEMENT

                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.WINS) + ": " + ChatColor.WHITE + data.getWins());
                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.SECOND_PLACES) + ": " + ChatColor.WHITE + data.getSecondPlaces());
                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.THIRD_PLACES) + ": " + ChatColor.WHITE + data.getThirdPlaces());
                }
            }
        });
    }

    /**
     * Lists every known achievement, green when the player's count map contains it and red
     * otherwise. A multiplier such as " (x3)" is appended only for counts above 1.
     */
    public static void showAchievements(final MultiSpleefPlugin plugin, final CommandSender cs, final String of) {
        plugin.runAchievementTask(new Runnable() {

            @Override
            public void run() {
                Map<Achievement, Integer> achievements = plugin.getAchievementManager().getAchievementCounts(plugin.getPlatformManager().getPlayer(plugin.getServer().getOfflinePlayer(of)));
                cs.sendMessage(ChatColor.GOLD + "[Spleef] " + ChatColor.AQUA + "--- " + plugin.getMessageHandler().getTextValue(SpleefMessage.ACHIEVEMENTS) + " ---");
                for (Achievement achievement : plugin.getAchievementManager().getKnownAchievements()) {
                    cs.sendMessage((achievements.containsKey(achievement) ? ChatColor.GREEN : ChatColor.RED) + plugin.getMessageHandler().getTextValue(achievement.getTitle()) + ": " + plugin.getMessageHandler().getTextValue(achievement.getMessage()) + ((achievements.containsKey(achievement) && achievements.get(achievement) > 1) ? " (x" + achievements.get(achievement) + ")" : ""));
                }
            }
        });
    }

    /**
     * Orders keys by their Integer value in the given map, largest first. It returns 1 when the
     * first value is smaller and -1 otherwise, never 0, so a TreeMap using it treats no two
     * players as equal and keeps every entry even on tied points. Every compared key must be in
     * the map, since a missing value would unbox null.
     */
    public static class ValueComparer implements Comparator {

        private Map _data = null;

        public ValueComparer(Map data) {
            _data = data;
        }

        @Override
        public int compare(Object o1, Object o2) {
            int e1 = (Integer) _data.get(o1);
            int e2 = (Integer) _data.get(o2);
            if (e1 < e2) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Ranks players by points: the knockout count per winner, plus the value of each achievement
     * entry they hold when achievements are enabled. Only players with at least one knockout
     * appear. args[0] sets ranks per page and args[1] sets the page. Unparsable values fall back
     * to 5 and 1, and values below 1 become 1.
     */
    public static void showTopPlayers(final MultiSpleefPlugin plugin, final CommandSender cs, final String[] args) {
        plugin.runStatsTask(new Runnable() {

            @Override
            public void run() {
                Map<OfflinePlayer, Integer> unsorted = plugin.getStatsManager().getPlayerKnockoutCounts();

                if (plugin.getAchievementManager() != null) {
                    for (OfflinePlayer p : unsorted.keySet()) {
                        for (AchievementEntry e : plugin.getAchievementManager().getAchievements(plugin.getPlatformManager().getPlayer(p))) {
                            // Adds each entry's value to the running total. A player with 3
                            // knockouts and entries worth 10 and 5 ends at 18.
                            unsorted.put(p, e.getType().getValue() + unsorted.get(p));
                        }
                    }
                }

                // Sorting happens by re-inserting into a TreeMap ordered by the finished point
                // values, so achievement bonuses must be added before this step.
                TreeMap<OfflinePlayer, Integer> sortedMap = new TreeMap<OfflinePlayer, Integer>(new ValueComparer(unsorted));
                sortedMap.putAll(unsorted);

                int page = 1;
                int showCount = 5;
                if (args.length == 1 || args.length == 2) {
                    try {
                        showCount = Integer.parseInt(args[0]);
                        if (showCount < 1) {
                            showCount = 1;
                        }
                    } catch (Exception e) {
                        showCount = 5;
                    }
                }
                if (args.length == 2) {
                    try {
                        page = Integer.parseInt(args[1]);
                        if (page < 1) {
                            page = 1;
                        }
                    } catch (Exception e) {
                        page = 1;
                    }
                }

                // A page holds showCount ranks, at most 15. A page is rejected when its start
                // offset reaches the number of ranked players.
                int perPage = showCount > 15 ? 15 : showCount;
                if ((page - 1) * perPage >= sortedMap.size()) {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.NOTHING_FOUND,
                            plugin.getPlatformManager().getCmdSource(cs), MessageHandler.MESSAGE_TYPE.INFO);
                    return;
                }
                // The header shows the requested showCount even when the page is capped at 15
                // ranks.
                cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getPrefix() + ChatColor.AQUA + " --- " + plugin.getMessageHandler().getTextValue(SpleefMessage.TOP_PLAYERS_PAGE, showCount + "", page + "") + " ---");

                // Keys and values are copied into parallel lists in the same sorted order, so
                // index i gives a player and their points.
                ArrayList<OfflinePlayer> keys = new ArrayList<OfflinePlayer>();
                keys.addAll(sortedMap.keySet());
                ArrayList<Integer> values = new ArrayList<Integer>();
                values.addAll(sortedMap.values());


                // Shows at most perPage ranks from the page start. showCount 5 on page 2 lists
                // ranks 6 to 10.
                for (int i = (page - 1) * perPage; i < page * perPage && i < sortedMap.keySet().size(); i++) {
                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.RANK) + " " + (i + 1) + ": " + ChatColor.WHITE + keys.get(i).getName() + " (" + values.get(i) + " " + plugin.getMessageHandler().getTextValue(SpleefMessage.POINTS) + ")");
                }
            }
        });
    }

    /**
     * Shows 15 games per page, newest first, with the page taken from args[0]. Missing,
     * non-numeric or below-1 values mean page 1, and page 3 skips 30 games.
     */
    public static void showGameHistory(final MultiSpleefPlugin plugin, final CommandSender cs, final String[] args) {
        plugin.runStatsTask(new Runnable() {

            @Override
            public void run() {
          
                int page;
                try {
                    // An empty args array throws here and is caught, so giving no argument also
                    // means page 1.
                    page = Integer.parseInt(args[0]);
                } catch (Exception e) {
                    page = 1;
                }

                if (page < 1) {
                    page = 1;
                }

                int skip = (page - 1) * 15;

                List<Game> history = plugin.getStatsManager().getGame(15, skip);
                // An empty page, including any page past the last game, reports nothing found.
                if (!history.isEmpty()) {

                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getPrefix() + ChatColor.AQUA + " --- " + plugin.getMessageHandler().getTextValue(SpleefMessage.GAMEHISTORY, page + "") + " --- ");
                    for (Game game : history) {
                        cs.sendMessage(ChatColor.GOLD + "" + game.getId() + ": " + ChatColor.WHITE + plugin.getMessageHandler().getTextValue(SpleefMessage.ARENA) + " " + game.getArenaId() + ", " + game.getPlayerCount() + " " + plugin.getMessageHandler().getTextValue(SpleefMessage.PLAYERS) + ", " + plugin.getMessageHandler().getTextValue(RunningGame.getGamemodeName(game.getMode())));
                    }
                } else {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.NOTHING_FOUND,
                            plugin.getPlatformManager().getCmdSource(cs), MessageHandler.MESSAGE_TYPE.INFO);

                }
            }
        });
    }

    /**
     * Prints the details of one stored game by id. A non-numeric id stays -1 and is looked up as
     * such, and any id that matches no game ends in the not-found error.
     */
    public static void getGameInfo(final MultiSpleefPlugin plugin, final CommandSender cs, final String gameId) {
        plugin.runStatsTask(new Runnable() {

            @Override
            public void run() {
                int id = -1;
                try {
                    id = Integer.parseInt(gameId);
                } catch (NumberFormatException e) {
                }

	
                Game game = plugin.getStatsManager().getOneGame(id);
                if (game != null) {
                    // The header echoes the raw gameId text as typed, not the parsed number.
                    cs.sendMessage(ChatColor.GOLD + "[Spleef] " + ChatColor.AQUA + " --- " + plugin.getMessageHandler().getTextValue(SpleefMessage.GAME) + ":  #" + gameId + " ---");
                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.ARENA) + ": " + ChatColor.WHITE + game.getArenaId());
                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.GAMEMODE) + ": " + ChatColor.WHITE + plugin.getMessageHandler().getTextValue(RunningGame.getGamemodeName(game.getMode())));

                    // The start player and each place may be null, in which case they print as
                    // "-".
                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.STARTED_BY) + ": " + ChatColor.WHITE + ((game.getStartPlayer() != null) ? game.getStartPlayer().getName() : "-"));
                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.PLAYERCOUNT) + ": " + ChatColor.WHITE + game.getPlayerCount());

                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.FIRST_PLACE) + ": " + ChatColor.WHITE + ((game.getPlace1() != null) ? game.getPlace1().getName() : "-"));
                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.SECOND_PLACE) + ": " + ChatColor.WHITE + ((game.getPlace2() != null) ? game.getPlace2().getName() : "-"));
                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.THIRD_PLACE) + ": " + ChatColor.WHITE + ((game.getPlace3() != null) ? game.getPlace3().getName() : "-"));
                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.STOP_REASON) + ": " + ChatColor.WHITE + game.getStopReason());
                } else {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.GAME_NOT_FOUND,
                            plugin.getPlatformManager().getCmdSource(cs), MessageHandler.MESSAGE_TYPE.ERROR);
                }
            }
        });

    }

    /**
     * Pages over knockouts the same way showGameHistory pages over games, 15 per page and newest
     * first. Each knockout prints as game number, loser, then winner, with "-" for a missing
     * player.
     */
    public static void showKnockoutHistory(final MultiSpleefPlugin plugin, final CommandSender cs, final String[] args) {
        plugin.runStatsTask(new Runnable() {

            @Override
            public void run() {
                int page;
                try {
                    page = Integer.parseInt(args[0]);
                } catch (Exception e) {
                    page = 1;
                }

                if (page < 1) {
                    page = 1;
                }

                int skip = (page - 1) * 15;

                List<Knockout> history = plugin.getStatsManager().getKnockouts(15, skip);
                if (!history.isEmpty()) {
                    cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getPrefix() + ChatColor.AQUA + " --- " + plugin.getMessageHandler().getTextValue(SpleefMessage.KNOCKOUTHISTORY, page + "") + " --- ");

                    for (Knockout k : history) {
                        cs.sendMessage(ChatColor.GOLD + plugin.getMessageHandler().getTextValue(SpleefMessage.GAME) + " #" + k.getGameId() + ": " + ChatColor.WHITE + ((k.getLoser() != null) ? k.getLoser().getName() : "-") + " " + plugin.getMessageHandler().getTextValue(SpleefMessage.BY) + " " + ((k.getWinner() != null) ? k.getWinner().getName() : "-"));
                    }
                } else {
                    plugin.getMessageHandler().sendMessage(SpleefMessage.NOTHING_FOUND,
                            plugin.getPlatformManager().getCmdSource(cs), MessageHandler.MESSAGE_TYPE.INFO);
                }
            }
        });
    }
}
