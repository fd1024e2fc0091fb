/*
 * Converts between platform objects and the Player, CommandSource and Permissible types, with one
 * method for each direction.
 */
package eu.evlaria.cgutils.platform;

public interface PlatformManager {

    public Object getPlatformPlayer(Player p);

    public Player getPlayer(Object pl);

    public Object getPlatformCmdSource(CommandSource c);

    public CommandSource getCmdSource(Object cs);

    public Object getPlatformPermissible(Permissible c);

    public Permissible getPermissible(Object cs);
}
