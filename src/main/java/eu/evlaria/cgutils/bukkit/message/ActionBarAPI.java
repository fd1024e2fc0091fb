package eu.evlaria.cgutils.bukkit.message;

import org.bukkit.entity.Player;

/**
 * Shows a text in a player's action bar.
 */
public class ActionBarAPI {

    public static void send(Player p, String message) {
        p.sendActionBar(message);
    }
}
