/* Stand-in server (host side): an entity of the world, and the kinds the plugin meets: an egg a
 * player threw and a firework. */
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public class StandinEntity implements Entity {

    private final Location location;

    public StandinEntity(Location location) {
        this.location = location.clone();
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /** An egg thrown by a player, flying with that velocity. */
    public static class ThrownEgg extends StandinEntity implements Egg {

        private final ProjectileSource shooter;
        private final Vector velocity;

        public ThrownEgg(Location l, ProjectileSource shooter, Vector velocity) {
            super(l);
            this.shooter = shooter;
            this.velocity = velocity;
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }

        @Override
        public Vector getVelocity() {
            return velocity;
        }
    }

    /** A firework spawned in the world, with the meta set on it. */
    public static class SpawnedFirework extends StandinEntity implements Firework {

        private FireworkMeta meta = new FireworkMeta();

        public SpawnedFirework(Location l) {
            super(l);
        }

        @Override
        public FireworkMeta getFireworkMeta() {
            return meta;
        }

        @Override
        public void setFireworkMeta(FireworkMeta meta) {
            this.meta = meta;
        }
    }
}
