/*
 * Looks up sign walls by name and game, and saves or reloads them.
 */
package eu.evlaria.cgutils.signwalls;

public interface SignWallManager {

    public SignWall getWall(String name, String game);

    public void save();

    public void reload();
}
