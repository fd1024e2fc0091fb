package eu.evlaria.cgutils.bukkit.io.yaml.clazz.event;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Event, that returns information on a CGYaml-Version-Upgrade.
 */
@SuppressWarnings("unused")
public class CGYamlUpgradeEvent implements CGYamlEvent {
    private final int from;
    private final FileConfiguration config;
    private final ConfigurationSection mySection;

    public CGYamlUpgradeEvent(int from, FileConfiguration config, ConfigurationSection mySection) {
        this.from = from;
        this.config = config;
        this.mySection = mySection;
    }

    /**
     * Returns the version this CGYaml was before the upgrade.
     *
     * @return version of CGYaml before upgrade.
     */
    public int getFrom() {
        return from;
    }

    /**
     * Returns the FileConfiguration-Object the event was called on.
     *
     * @return the FileConfiguration-Object the event was called on.
     */
    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * Returns the ConfigurationSection-Object the event was called on.
     *
     * @return the ConfigurationSection-Object the event was called on.
     */
    public ConfigurationSection getMySection() {
        return mySection;
    }
}
