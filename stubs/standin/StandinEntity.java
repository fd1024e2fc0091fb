/* Stand-in server (host side): an entity of the world; a thrown egg or a firework. */
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public class StandinEntity implements Egg, Firework {

    private final Location location;
    private ProjectileSource shooter;
    private Vector velocity = new Vector(0, 0, 0);
    private FireworkMeta meta = new FireworkMeta();

    public StandinEntity(Location location) {
        this.location = location.clone();
    }

    /** An egg thrown by a player, flying with that velocity. */
    public static StandinEntity egg(Location l, ProjectileSource shooter, Vector velocity) {
        StandinEntity e = new StandinEntity(l);
        e.shooter = shooter;
        e.velocity = velocity;
        return e;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public ProjectileSource getShooter() {
        return shooter;
    }

    @Override
    public Vector getVelocity() {
        return velocity;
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
