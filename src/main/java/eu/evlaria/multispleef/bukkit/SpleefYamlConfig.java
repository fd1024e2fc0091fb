/*
 * Migrates the plugin's YAML "config" file and reports schema version 4. The only migration is an
 * upgrade from version 3, which nests the flat database keys under "database" and the feature
 * toggles under "features". Downgrades and upgrades from any other version return false.
 */
package eu.evlaria.multispleef.bukkit;

import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.bukkit.io.yaml.CGYamlIO;

import org.bukkit.configuration.file.FileConfiguration;

public class SpleefYamlConfig extends CGYamlIO {
	
	public static int VERSION = 4;
	
	public SpleefYamlConfig(CGBukkitPlugin plugin) {
		super(plugin, "config");
	}
	
	@Override
	public void onFirstCreate() {
	}

	@Override
	public boolean onDowngrade(int fromVersion) {
		return false;
	}

	@Override
	public boolean onUpgrade(int fromVersion) {
		if (fromVersion == 3) {
			
			FileConfiguration config = getConfig();
			
			// The old top-level "database" value is saved first, because setting "database" to
			// null below replaces it with a section. The saved value is kept as database.database.
			final Object dbname = config.get("database");
			
			// move database stuff to database.
			config.set("database", null);
			// The flat keys can still be read here because they are removed only after all copies
			// are made.
			config.set("database.enabled", config.get("use_database"));
			config.set("database.username", config.get("username"));
			config.set("database.password", config.get("password"));
			config.set("database.database", dbname);
			config.set("database.prefix", config.get("prefix"));
			config.set("database.host", config.get("host"));
			config.set("database.port", config.get("port"));
			
			// move feature stuff to features.
			config.set("features.statistics", config.get("enable_statistics"));
			config.set("features.achievements", config.get("enable_achievements"));
			config.set("features.effects", config.get("enable_effects"));
			config.set("features.anticamp_delete_layers", config.get("anticamp_delete_layers"));
			
			// delete unused.
			config.set("use_database", null);
			config.set("username", null);
			config.set("password", null);
			config.set("prefix", null);
			config.set("host", null); 
			config.set("port", null);
			config.set("enable_statistics", null); 
			config.set("enable_achievements", null); 
			config.set("enable_effects", null); 
			config.set("anticamp_delete_layers", null);
			
			return true;
		}
		// Any fromVersion other than 3 returns false and leaves the config unchanged.
		return false;
	}

	@Override
	public int getVersion() {
		return VERSION;
	}

}
