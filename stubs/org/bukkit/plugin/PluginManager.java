/* Stand-in for the Bukkit server API (org.bukkit.plugin.PluginManager): loaded plugins, and events
 * handed to the @EventHandler methods of registered listeners by event type. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Object[]> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /** Adds a plugin and the default-true permissions its plugin.yml declares; then enables it. */
    public void enablePlugin(JavaPlugin plugin) {
        plugins.add(plugin);
        plugin.getDescription().getPermissions().forEach((node, p) -> {
            // Only a default of true counts here; Bukkit also honours the op and not op defaults.
            if (p != null && Boolean.TRUE.equals(p.get("default"))) {
                server.getDefaultPermissions().add(node);
            }
        });
        plugin.setEnabled(true);
        plugin.onEnable();
    }

    public void disablePlugin(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            plugin.onDisable();
            // Listeners stay registered here; Bukkit's disable also unregisters the plugin's
            // listeners and cancels its tasks.
            plugin.setEnabled(false);
        }
    }

    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public JavaPlugin getPlugin(String name) {
        for (JavaPlugin p : plugins) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public boolean isPluginEnabled(String name) {
        JavaPlugin p = getPlugin(name);
        return p != null && p.isEnabled();
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            // The plugin, priority and ignoreCancelled are ignored here; Bukkit orders handlers by
            // priority.
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                handlers.add(new Object[]{listener, m});
            }
        }
    }

    public void unregisterAll(Listener listener) {
        handlers.removeIf(h -> h[0] == listener);
    }

    /** Calls every handler whose parameter type the event is an instance of, in registration order. */
    public <T extends Event> T callEvent(T event) {
        for (Object[] h : new ArrayList<>(handlers)) {
            Method m = (Method) h[1];
            if (m.getParameterTypes()[0].isInstance(event)) {
                try {
                    m.invoke(h[0], event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    (e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace();
                }
            }
        }
        return event;
    }
}
