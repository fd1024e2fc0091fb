/* Stand-in for the Bukkit server API (org.bukkit.event.block.BlockDamageEvent). */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Bukkit's BlockDamageEvent constructor takes the player first, then the block, the item in hand
 * and an instant-break flag; this stub takes only a block and a player.
 */
public class BlockDamageEvent extends Event implements Cancellable {

    private final Block block;
    private final Player player;

    public BlockDamageEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }
}
