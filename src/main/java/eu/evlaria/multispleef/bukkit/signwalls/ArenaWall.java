/*
 * Builds the sign grid for a lobby wall, one row per arena, using arenas from the plugin's arena
 * map whose key is at least startId. A width of one packs name, join button, player count and
 * status into a single sign. Wider walls use column 0 for name and status, column 1 for next mode,
 * join button, count and countdown, and further columns for player names. A join sign gets the
 * "spleef join <id>" command only while the arena is joinable. getRepresentation yields the name
 * and argument that SpleefSignWallManager.getWall uses to rebuild this wall.
 */
package eu.evlaria.multispleef.bukkit.signwalls;

import eu.evlaria.cgutils.misc.StringUtils;
import eu.evlaria.cgutils.signwalls.SWWallSign;
import eu.evlaria.cgutils.signwalls.SignWall;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.SpleefMessage;
import eu.evlaria.multispleef.bukkit.arena.Arena;
import eu.evlaria.multispleef.bukkit.game.RunningGame;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class ArenaWall extends SignWall
{

    private final MultiSpleefPlugin plugin;
    /**
     * Lowest arena key shown; keys below it are skipped, so several walls can page through arenas.
     */
    private final int startId;

    public ArenaWall(MultiSpleefPlugin plugin, int startId)
    {
        this.startId = startId;
        this.plugin = plugin;
    }

    @Override
    public SWWallSign[][] getContent(int width, int height)
    {
        // Indexed [row][col], with one arena per row.
        SWWallSign[][] content = new SWWallSign[height][width];
        Arena[] arenas = new Arena[height];
        int curIdx = 0;
        // Takes arenas in the map's iteration order, keeping keys at or above startId, until
        // height arenas are collected; e.g. height 4 keeps the first four qualifying keys.
        for(int key : plugin.getArenas().keySet())
        {
            if(key>=startId)
            {
                arenas[curIdx] = plugin.getArenas().get(key);
                curIdx++;
            }
            // Checked after filling so the array never overflows; with height 0 the loop ends
            // after the first key.
            if(curIdx>=arenas.length)break;
        }
        String[] signContent;
        ArrayList<String> signCommands;
        for(int row=0;row<height;row++)
        {
            // Rows beyond the available arenas stay null and get blank signs in every column.
            if(arenas[row]==null)
            {
                for(int col=0;col<width;col++)
                {
                    content[row][col] = new SWWallSign();
                }
            }else
            {
                if(width==1)
                {
                    signContent = new String[4];
                    signCommands = new ArrayList<String>();
                    // An arena with an empty name shows the localized arena word, cut to 14
                    // characters, followed by its id.
                    signContent[0] = ChatColor.BOLD+(arenas[row].getName().equals("")?StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.ARENA), 0, 14)+" "+arenas[row].getId():arenas[row].getName());
                    // The join button is grayed when the arena is disabled, its game is running,
                    // or the player count has reached the MAX_PLAYER flag parsed as an int; e.g.
                    // "8" with 8 players is grayed.
                    if(!arenas[row].isEnabled()||(arenas[row].getArenaGame()!=null&&(arenas[row].getArenaGame().isRunning()||arenas[row].getArenaGame().getPlayers().size()>=Integer.parseInt(arenas[row].getFlags().get(Arena.FLAG.MAX_PLAYER)))))
                    {
                        signContent[1] = ChatColor.DARK_GRAY+"["+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.JOIN),0,14)+"]";
                    }else
                    {
                        signContent[1] = ChatColor.GREEN+"["+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.JOIN), 0, 14)+"]";
                        // Only the joinable branch attaches the command, so a grayed button
                        // carries none.
                        signCommands.add("spleef join "+arenas[row].getId());
                    }
                    // Current players over the raw MAX_PLAYER flag text, with 0 when the arena has
                    // no game, e.g. "3/8".
                    signContent[2] = (arenas[row].getArenaGame()==null?0:arenas[row].getArenaGame().getPlayers().size())+"/"+arenas[row].getFlags().get(Arena.FLAG.MAX_PLAYER);
                    // Status precedence here is disabled, then no game (empty), then starting,
                    // then running, then waiting.
                    if(!arenas[row].isEnabled())
                    {
                        signContent[3] = ChatColor.DARK_RED+""+ChatColor.BOLD+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.DISABLED), 0, 16);
                    }else if(arenas[row].getArenaGame()==null)
                    {
                        signContent[3] = ChatColor.GREEN+""+ChatColor.BOLD+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.EMPTY), 0, 16);
                    }else if(arenas[row].getArenaGame().isStarting())
                    {
                        signContent[3] = ChatColor.AQUA+""+ChatColor.BOLD+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.STARTING), 0, 16);
                    }else if(arenas[row].getArenaGame().isRunning())
                    {
                        signContent[3] = ChatColor.DARK_RED+""+ChatColor.BOLD+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.RUNNING), 0, 16);
                    }else
                    {
                        signContent[3] = ChatColor.GREEN+""+ChatColor.BOLD+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.WAITING), 0, 16);
                    }
                    content[row][0] = new SWWallSign(signContent, signCommands);
                }else
                {
                    signContent = new String[4];
                    signCommands = new ArrayList<String>();
                    signContent[1] = ChatColor.BOLD+(arenas[row].getName()==null||arenas[row].getName().equals("")?StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.ARENA), 0, 14)+" "+arenas[row].getId():arenas[row].getName());
                    if(!arenas[row].isEnabled())
                    {
                        signContent[2] = ChatColor.DARK_RED+""+ChatColor.BOLD+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.DISABLED), 0, 16);
                    }else if(arenas[row].getArenaGame()==null)
                    {
                        signContent[2] = ChatColor.GREEN+""+ChatColor.BOLD+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.EMPTY), 0, 16);
                    }else if(arenas[row].getArenaGame().isRunning())
                    {
                        signContent[2] = ChatColor.DARK_RED+""+ChatColor.BOLD+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.RUNNING), 0, 16);
                    }else if(arenas[row].getArenaGame().isStarting())
                    {
                        signContent[2] = ChatColor.AQUA+""+ChatColor.BOLD+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.STARTING), 0, 16);
                    }else
                    {
                        signContent[2] = ChatColor.GREEN+""+ChatColor.BOLD+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.WAITING), 0, 16);
                    }
                    content[row][0] = new SWWallSign(signContent, signCommands);

                    // Column 1 shows the next game mode only while a game exists, then the join
                    // button, the count and a countdown.
                    signContent = new String[4];
                    signCommands = new ArrayList<String>();
                    if(arenas[row].getArenaGame()!=null)
                    {
                        signContent[0] = ChatColor.GOLD+""+ChatColor.BOLD+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(RunningGame.getGamemodeName(arenas[row].getNextmode())), 0, 16);
                    }
                    if(!arenas[row].isEnabled()||(arenas[row].getArenaGame()!=null&&(arenas[row].getArenaGame().isRunning()||arenas[row].getArenaGame().getPlayers().size()>=Integer.parseInt(arenas[row].getFlags().get(Arena.FLAG.MAX_PLAYER)))))
                    {
                        signContent[1] = ChatColor.DARK_GRAY+"["+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.JOIN), 0, 14)+"]";
                    }else
                    {
                        signContent[1] = ChatColor.GREEN+"["+StringUtils.secSubString(plugin.getMessageHandler().getTextValue(SpleefMessage.JOIN), 0, 14)+"]";
                        signCommands.add("spleef join "+arenas[row].getId());
                    }
                    signContent[2] = (arenas[row].getArenaGame()==null?0:arenas[row].getArenaGame().getPlayers().size())+"/"+arenas[row].getFlags().get(Arena.FLAG.MAX_PLAYER);
                    // The countdown seconds appear only while the game is starting and has a start
                    // task.
                    if(arenas[row].getArenaGame()!=null&&arenas[row].getArenaGame().isStarting()&&arenas[row].getArenaGame().getStartTask()!=null)
                    {
                        signContent[3] = ChatColor.BLUE+""+ChatColor.BOLD+arenas[row].getArenaGame().getStartTask().getSeconds();
                    }
                    content[row][1] = new SWWallSign(signContent, signCommands);
                    if(arenas[row].getArenaGame()!=null)
                    {
                        boolean fillUpOnly = false;
                        // Each column from 2 on lists four names, indexed (col-2)*4+i over active
                        // players first, then players who left, shown in dark gray.
                        for(int col=2;col<width;col++)
                        {
                            if(!fillUpOnly)
                            {
                                signContent = new String[4];
                                for(int i=0;i<4;i++)
                                {
                                    // Example with 5 players and 3 who left: column 2 shows
                                    // players 0 to 3; column 3 shows player 4 and left players 0
                                    // to 2.
                                    if((col-2)*4+i<arenas[row].getArenaGame().getPlayers().size())
                                    {
                                        signContent[i] = arenas[row].getArenaGame().getPlayers().get((col-2)*4+i).getName();
                                    }else if((col-2)*4+i-arenas[row].getArenaGame().getPlayers().size()<arenas[row].getArenaGame().getLeftPlayers().size())
                                    {
                                        signContent[i] = ChatColor.DARK_GRAY+arenas[row].getArenaGame().getLeftPlayers().get((col-2)*4+i-arenas[row].getArenaGame().getPlayers().size()).getName();
                                    }else
                                    {
                                        // Stops at the end of both lists, leaving the remaining
                                        // lines of this sign null.
                                        break;
                                    }
                                }
                                // (col-1)*4 is the first index past this column; once it reaches
                                // players plus left, later columns are blank. With 5 and 3, column
                                // 3 gives 8-5=3, so blanks start at column 4.
                                if((col-1)*4-arenas[row].getArenaGame().getPlayers().size()>=arenas[row].getArenaGame().getLeftPlayers().size())fillUpOnly = true;
                                content[row][col] = new SWWallSign(signContent);
                            }else
                            {
                                content[row][col] = new SWWallSign();
                            }
                        }
                    }else
                    {
                        // Without a game there are no names, so columns 2 onward are blank.
                        for(int col=2;col<width;col++)
                        {
                            content[row][col] = new SWWallSign();
                        }
                    }
                }
            }
        }
        return content;
    }

    @Override
    public String[] getRepresentation()
    {
        // The name matches the "lobbywall" case in SpleefSignWallManager, and startId is the
        // argument it parses back.
        return new String[]{"lobbywall",startId+""};
    }
}
