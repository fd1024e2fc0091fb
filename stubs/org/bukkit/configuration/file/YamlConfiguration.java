/* Stand-in for the Bukkit server API (org.bukkit.configuration.file.YamlConfiguration), on snakeyaml. */
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) {
                config.loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object data;
        try {
            data = new Yaml().load(contents);
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException("Invalid YAML", e);
        }
        if (data instanceof Map) {
            ((Map<?, ?>) data).forEach((k, v) -> set(String.valueOf(k), v));
        } else if (data != null) {
            throw new InvalidConfigurationException("Top level is not a map", null);
        }
    }

    @Override
    protected String saveToString() {
        // No header comment is read or written here, unlike Bukkit, which writes the header from
        // options() above the saved YAML.
        DumperOptions opts = new DumperOptions();
        opts.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        opts.setIndent(2);
        Map<String, Object> map = toMap();
        return map.isEmpty() ? "" : new Yaml(opts).dump(map);
    }
}
