/* Stand-in for the Bukkit server API (org.bukkit.plugin.ServicesManager): one provider per service. */
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {

    private final Map<Class<?>, Object> providers = new HashMap<>();

    public <T> void register(Class<T> service, T provider) {
        // This replaces any earlier provider; Bukkit keeps several, ranked by priority.
        providers.put(service, provider);
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return providers.containsKey(service) ? new RegisteredServiceProvider<>((T) providers.get(service)) : null;
    }
}
