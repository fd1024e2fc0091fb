package eu.evlaria.multispleef.bukkit.listener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Holds the state recorded when a player dies in a game. Each entry is keyed by UUID and is used
 * once, on that player's next respawn.
 */
public class RespawnListener implements Listener {

  private final HashMap<UUID, Location> locations = new HashMap<>();
  private final HashMap<UUID, ItemStack[]> inventories = new HashMap<>();
  private final HashMap<UUID, ItemStack[]> armors = new HashMap<>();

  /**
   * Respawns a player that died during a game (if registered) at the stored location and restores
   * the stored inventory and armor.
   *
   * @param e The event to modify
   */
  @EventHandler
  public void onPlayerRespawn(PlayerRespawnEvent e) {
    try {
      // Only the location key is checked. SpleefListener.onPlayerDeath puts all three maps
      // together, so armor and inventory entries are expected to exist too.
      if (locations.containsKey(e.getPlayer().getUniqueId())) {
        e.setRespawnLocation(locations.get(e.getPlayer().getUniqueId()));
        e.getPlayer().getInventory().setArmorContents(armors.get(e.getPlayer().getUniqueId()));
        e.getPlayer().getInventory().setContents(inventories.get(e.getPlayer().getUniqueId()));
        // Entries are dropped after use, so later respawns fall back to normal behaviour.
        locations.remove(e.getPlayer().getUniqueId());
        inventories.remove(e.getPlayer().getUniqueId());
        armors.remove(e.getPlayer().getUniqueId());
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns the registered pending respawn locations
   *
   * @return Map of locations
   */
  public Map<UUID, Location> getLocations() {
    // Returns the live map, not a copy; callers register entries by putting into it.
    return locations;
  }

  /**
   * Returns the registered pending respawn inventories
   *
   * @return Map of inventories
   */
  public Map<UUID, ItemStack[]> getInventories() {
    return inventories;
  }

  /**
   * Returns the registered pending respawn armors
   *
   * @return Map of armors
   */
  public Map<UUID, ItemStack[]> getArmors() {
    return armors;
  }

}
