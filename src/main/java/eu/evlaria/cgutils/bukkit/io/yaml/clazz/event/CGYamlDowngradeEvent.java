package eu.evlaria.cgutils.bukkit.io.yaml.clazz.event;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Event, that returns information on a CGYaml-Version-Downgrade.
 */
@SuppressWarnings("unused")
public class CGYamlDowngradeEvent implements CGYamlEvent {
    private final int from;
    private final FileConfiguration config;
    private final ConfigurationSection mySection;

    public CGYamlDowngradeEvent(int from, FileConfiguration config, ConfigurationSection mySection) {
        this.from = from;
        this.config = config;
        this.mySection = mySection;
    }

    /**
     * Returns the version this CGYaml was before the downgrade.
     *
     * @return version of CGYaml before downgrade.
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
