package eu.evlaria.cgutils.bukkit.io.yaml.clazz.event;

/**
 * Event, that gets called when a CGYaml gets loaded.
 * <p>
 * No important information included besides that.
 */
public class CGYamlLoadEvent implements CGYamlEvent {
}
