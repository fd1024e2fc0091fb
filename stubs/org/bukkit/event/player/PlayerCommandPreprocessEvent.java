/* Stand-in for the Bukkit server API (org.bukkit.event.player.PlayerCommandPreprocessEvent). */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {

    /**
     * Fixed once built, while Bukkit's event has setMessage to rewrite the command.
     */
    private final String message;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
