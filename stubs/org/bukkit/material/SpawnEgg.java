/* Stand-in for the Bukkit server API (org.bukkit.material.SpawnEgg): holds what is set. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public class SpawnEgg extends MaterialData {

    private final EntityType spawnedType;

    public SpawnEgg(EntityType spawnedType) {
        super(Material.MONSTER_EGG);
        this.spawnedType = spawnedType;
    }

    public EntityType getSpawnedType() {
        return spawnedType;
    }
}
