/*
 * Provides a concrete CGYamlIO whose first-create, upgrade and downgrade hooks do nothing, so a
 * version mismatch found by getConfig only rewrites the stored Version key and saves the file.
 */
package eu.evlaria.cgutils.bukkit.io.yaml;

import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;

public class DefaultCGYamlIO extends CGYamlIO {
    /**
     * Fixed at construction and 1 when not given; getConfig compares it with the file's Version
     * key.
     */
    private final int version;

    public DefaultCGYamlIO(CGBukkitPlugin plugin, String name) {
        super(plugin, name);
        version = 1;
    }
    
    public DefaultCGYamlIO(CGBukkitPlugin plugin, String name, int version) {
        super(plugin, name);
        this.version = version;
    }
    
    public DefaultCGYamlIO(CGBukkitPlugin plugin, String name, int version, String defaultname) {
        super(plugin, name, defaultname);
        this.version = version;
    }

    public DefaultCGYamlIO(CGBukkitPlugin plugin, String name, String defaultname) {
        super(plugin, name, defaultname);
        this.version = 1;
    }

    @Override
    public void onFirstCreate() {}

    @Override
    public boolean onDowngrade(int fromVersion) {
        return true;
    }

    @Override
    public boolean onUpgrade(int fromVersion) {
        return true;
    }

    @Override
    public int getVersion() {
        return version;
    }
}
