/* Stand-in for the Bukkit server API (org.bukkit.configuration.InvalidConfigurationException). */
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
