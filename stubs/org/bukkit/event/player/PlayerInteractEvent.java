/* Stand-in for the Bukkit server API (org.bukkit.event.player.PlayerInteractEvent). */
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {

    private final Action action;
    /**
     * No item or clicked face is held, while Bukkit's constructor also takes both.
     */
    private final Block clicked;

    public PlayerInteractEvent(Player player, Action action, Block clicked) {
        super(player);
        this.action = action;
        this.clicked = clicked;
    }

    public Action getAction() {
        return action;
    }

    public Block getClickedBlock() {
        return clicked;
    }
}
