/*
 * Manages sign walls persisted through the YAML base under "signwalls" and rebuilds lobby walls
 * from a stored name and argument. getWall registers each wall it creates in the inherited walls
 * collection. updateArenaWalls refreshes every wall in that collection.
 */
package eu.evlaria.multispleef.bukkit.signwalls;

import eu.evlaria.cgutils.bukkit.signwalls.SignWallYamlManager;
import eu.evlaria.cgutils.signwalls.SignWall;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;

public class SpleefSignWallManager extends SignWallYamlManager
{

    public SpleefSignWallManager(MultiSpleefPlugin plugin)
    {
        super(plugin, "signwalls");
    }

    public void updateArenaWalls()
    {
        // Refreshes every registered wall's displays, which calls getContent again with current
        // arena state.
        for(SignWall w : walls)
        {
            w.updateAllDisplayWalls();
        }
    }

    @Override
    public SignWall getWall(String name, String arg)
    {
        switch(name)
        {
            case "lobbywall":
                ArenaWall w;
                // A missing or empty argument starts the wall at arena key 1.
                if(arg==null||arg.equals(""))
                {
                    w = new ArenaWall((MultiSpleefPlugin)getPlugin(),1);
                    walls.add(w);
                    return w;
                }else
                {
                    try
                    {
                        w = new ArenaWall((MultiSpleefPlugin)getPlugin(),Integer.parseInt(arg));
                        walls.add(w);
                        return w;
                    }catch(NumberFormatException e)
                    {
                    }
                }
        }
        // Unknown wall names also give null.
        return null;
    }

}
