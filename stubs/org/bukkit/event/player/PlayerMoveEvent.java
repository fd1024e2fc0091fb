/* Stand-in for the Bukkit server API (org.bukkit.event.player.PlayerMoveEvent). */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerMoveEvent extends PlayerEvent implements Cancellable {

    public PlayerMoveEvent(Player player) {
        super(player);
    }
}
