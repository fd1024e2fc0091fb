/* Stand-in for the Bukkit server API (org.bukkit.event.player.PlayerEvent). */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {

    /**
     * Private in this stub, while Bukkit keeps the player in a protected field.
     */
    private final Player player;

    public PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
