/* Stand-in for the Bukkit server API (org.bukkit.event.entity.PlayerDeathEvent). */
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Extends Event directly, while Bukkit's extends EntityDeathEvent, with drops and a death message.
 */
public class PlayerDeathEvent extends Event {

    private final Player player;

    public PlayerDeathEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }
}
