/*
 * Checked exception, carrying a message, raised by the YAML class storage.
 */
package eu.evlaria.cgutils.bukkit.io.yaml.clazz;

public class CGYamlIOException extends Exception {

    public CGYamlIOException(String message) {
        super(message);
    }
}
