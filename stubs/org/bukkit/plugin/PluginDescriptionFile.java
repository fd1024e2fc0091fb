/* Stand-in for the Bukkit server API (org.bukkit.plugin.PluginDescriptionFile): a plugin.yml. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> yml;

    public PluginDescriptionFile(InputStream in) {
        // There is no check here that name, main and version are present, unlike Bukkit, which
        // throws InvalidDescriptionException.
        yml = new Yaml().load(in);
    }

    public PluginDescriptionFile(String name) {
        yml = new LinkedHashMap<>();
        yml.put("name", name);
    }

    public String getName() {
        return (String) yml.get("name");
    }

    public String getMain() {
        return (String) yml.get("main");
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }

    @SuppressWarnings("unchecked")
    public List<String> getAuthors() {
        return yml.get("authors") == null ? new ArrayList<>() : (List<String>) yml.get("authors");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCommands() {
        return yml.get("commands") == null ? new LinkedHashMap<>() : (Map<String, Object>) yml.get("commands");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getPermissions() {
        // This gives raw yml maps, whereas Bukkit returns a list of Permission objects.
        return yml.get("permissions") == null ? new LinkedHashMap<>() : (Map<String, Map<String, Object>>) yml.get("permissions");
    }
}
