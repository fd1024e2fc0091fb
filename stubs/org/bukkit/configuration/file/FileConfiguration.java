/* Stand-in for the Bukkit server API (org.bukkit.configuration.file.FileConfiguration): a root
 * section with defaults that can be saved to a file. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration extends ConfigurationSection {

    /** The options of a configuration: whether defaults are copied into it. */
    public static final class Options {
        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }

        public boolean copyDefaults() {
            return copyDefaults;
        }
    }

    private final Options options = new Options();
    private ConfigurationSection defaults;

    public Options options() {
        return options;
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    public ConfigurationSection getDefaults() {
        return defaults;
    }

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    protected abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
