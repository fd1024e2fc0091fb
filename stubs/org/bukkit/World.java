/* Stand-in for the Bukkit server API (org.bukkit.World): an in-memory world of blocks, AIR by default. */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import standin.StandinEntity;

public class World {

    /** What is stored for one block position. */
    public static final class BlockData {
        public Material type = Material.AIR;
        public byte data;
        public String[] lines = {"", "", "", ""};
    }

    private final String name;
    private final Server server;
    private final Map<String, BlockData> blocks = new HashMap<>();

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location l) {
        return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
    }

    /** The stored data of a position; created on first write. */
    public BlockData data(int x, int y, int z, boolean create) {
        String key = x + "," + y + "," + z;
        BlockData d = blocks.get(key);
        if (d == null) {
            d = new BlockData();
            if (create) {
                blocks.put(key, d);
            }
        }
        return d;
    }

    /** Every position written so far, by "x,y,z". */
    public Map<String, BlockData> getBlocks() {
        return blocks;
    }

    /** An entity of that type: a firework is a Firework. */
    public Entity spawnEntity(Location l, EntityType type) {
        Entity e = type == EntityType.FIREWORK ? new StandinEntity.SpawnedFirework(l) : new StandinEntity(l);
        server.print("world", type + " spawned at " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
        return e;
    }
}
