/* Stand-in for the Bukkit server API (org.bukkit.configuration.ConfigurationSection): values under
 * dotted paths in nested sections, string keys in insertion order, missing values taken from the
 * root's defaults (and listed with them while copyDefaults is on). */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigurationSection {

    private final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection root;
    private final String fullPath;

    protected ConfigurationSection() {
        root = this;
        fullPath = "";
    }

    private ConfigurationSection(ConfigurationSection root, String fullPath) {
        this.root = root;
        this.fullPath = fullPath;
    }

    private String full(String path) {
        return fullPath.isEmpty() ? path : fullPath + "." + path;
    }

    /** The same path in the root's defaults, or null. */
    private Object getDefault(String path) {
        ConfigurationSection defs = root instanceof FileConfiguration ? ((FileConfiguration) root).getDefaults() : null;
        return defs == null ? null : defs.get(full(path), null);
    }

    private boolean copyDefaults() {
        return root instanceof FileConfiguration && ((FileConfiguration) root).getDefaults() != null
                && ((FileConfiguration) root).options().copyDefaults();
    }

    public Object get(String path) {
        return get(path, getDefault(path));
    }

    public Object get(String path, Object def) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return map.containsKey(path) ? map.get(path) : def;
        }
        Object child = map.get(path.substring(0, dot));
        return child instanceof ConfigurationSection ? ((ConfigurationSection) child).get(path.substring(dot + 1), def) : def;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            if (value != null || map.get(path.substring(0, dot)) instanceof ConfigurationSection) {
                child(path.substring(0, dot)).set(path.substring(dot + 1), value);
            }
        } else if (value == null) {
            map.remove(path);
        } else if (value instanceof Map) {
            ConfigurationSection s = createSection(path);
            ((Map<?, ?>) value).forEach((k, v) -> s.set(String.valueOf(k), v));
        } else {
            map.put(path, value);
        }
    }

    private ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            return child(path.substring(0, dot)).createSection(path.substring(dot + 1));
        }
        ConfigurationSection s = new ConfigurationSection(root, full(path));
        map.put(path, s);
        return s;
    }

    /** The direct child section of that key, made (over any plain value) if missing. */
    private ConfigurationSection child(String key) {
        Object child = map.get(key);
        if (!(child instanceof ConfigurationSection)) {
            child = new ConfigurationSection(root, full(key));
            map.put(key, child);
        }
        return (ConfigurationSection) child;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object val = get(path, null);
        if (val != null) {
            return val instanceof ConfigurationSection ? (ConfigurationSection) val : null;
        }
        return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /** The keys directly under this section; nothing here asks for deep ones. */
    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored here, so nested keys never appear, unlike Bukkit, where true
        // also lists the keys of every nested section as dotted paths.
        Set<String> keys = new LinkedHashSet<>();
        if (copyDefaults()) {
            ConfigurationSection defaults = ((FileConfiguration) root).getDefaults();
            Object defs = fullPath.isEmpty() ? defaults : defaults.get(fullPath, null);
            if (defs instanceof ConfigurationSection) {
                keys.addAll(((ConfigurationSection) defs).getKeys(false));
            }
        }
        keys.addAll(map.keySet());
        return keys;
    }

    /**
     * The deep flag is ignored as in getKeys, so nested sections stay as section values here,
     * while Bukkit with true also adds their keys as dotted paths.
     */
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String k : getKeys(deep)) {
            values.put(k, get(k));
        }
        return values;
    }

    /** Plain nested maps of this section and its defaults, as they are saved. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : getKeys(false)) {
            Object v = get(k);
            out.put(k, v instanceof ConfigurationSection ? ((ConfigurationSection) v).toMap() : v);
        }
        return out;
    }

    public String getString(String path) {
        Object val = get(path);
        return val == null ? null : val.toString();
    }

    public int getInt(String path) {
        Object def = getDefault(path);
        return getInt(path, def instanceof Number ? ((Number) def).intValue() : 0);
    }

    public int getInt(String path, int def) {
        Object val = get(path, def);
        return val instanceof Number ? ((Number) val).intValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, Boolean.TRUE.equals(getDefault(path)));
    }

    public boolean getBoolean(String path, boolean def) {
        Object val = get(path, def);
        return val instanceof Boolean ? (Boolean) val : def;
    }

    public List<?> getList(String path) {
        Object val = get(path);
        return val instanceof List ? (List<?>) val : null;
    }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object o : list) {
                // Any non-null element becomes its string here, while Bukkit keeps only strings
                // and primitive wrappers, so a nested map element is dropped there but not here.
                if (o != null) {
                    out.add(String.valueOf(o));
                }
            }
        }
        return out;
    }
}
