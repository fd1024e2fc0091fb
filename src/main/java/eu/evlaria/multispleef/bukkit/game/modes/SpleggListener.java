package eu.evlaria.multispleef.bukkit.game.modes;

import eu.evlaria.multispleef.bukkit.arena.ArenaLayer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;

/**
 * Registered for the life of a splegg game: an egg thrown by one of its players while it runs
 * breaks the layer block it lands on.
 */
public class SpleggListener implements Listener {

    private final SpleggGame game;

    public SpleggListener(SpleggGame game) {
        this.game = game;
    }

    @EventHandler
    public void onEggHit(ProjectileHitEvent e) {
        if (!(e.getEntity() instanceof Egg) || !(e.getEntity().getShooter() instanceof Player)) {
            return;
        }
        Player p = (Player) e.getEntity().getShooter();
        if (!game.isRunning() || !game.hasPlayer(p)) {
            return;
        }
        // The egg stops just before the block it hits, so that block lies one step further along
        // its flight.
        Block b = e.getEntity().getLocation().getBlock();
        if (b.getType() == Material.AIR) {
            b = e.getEntity().getLocation().add(e.getEntity().getVelocity().normalize()).getBlock();
        }
        for (ArenaLayer al : game.getArena().getContent().values()) {
            if (al.getMask().contains(b.getLocation())) {
                game.onSpleggBlockDestroy(p, b);
                return;
            }
        }
    }
}
