/* Stand-in for the Bukkit server API (org.bukkit.event.player.PlayerRespawnEvent). */
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {

    private Location respawnLocation;

    public PlayerRespawnEvent(Player player, Location respawnLocation) {
        super(player);
        this.respawnLocation = respawnLocation;
    }

    public Location getRespawnLocation() {
        return respawnLocation;
    }

    /**
     * Accepts null here, while Bukkit's rejects a null location or one without a world.
     */
    public void setRespawnLocation(Location l) {
        respawnLocation = l;
    }
}
