package eu.evlaria.cgutils.bukkit.io.yaml.clazz.event;

/**
 * Marker to categorise CGIO-Events
 */
public interface CGYamlEvent {
}
