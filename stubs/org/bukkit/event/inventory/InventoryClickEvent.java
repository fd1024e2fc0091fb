/* Stand-in for the Bukkit server API (org.bukkit.event.inventory.InventoryClickEvent). */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class InventoryClickEvent extends Event implements Cancellable {

    /**
     * Only the clicker is held, while Bukkit's event also carries the view, slot and click type.
     */
    private final HumanEntity who;

    public InventoryClickEvent(HumanEntity who) {
        this.who = who;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }
}
