/*
 * Base for Bukkit plugins that ties JavaPlugin to the CGPlugin contract and keeps shared services.
 * initCore must run first. It sets the name and message handler, creates a permission handler and
 * platform manager, and fills a map of readable serializers keyed by the class they handle; until
 * then those getters return null. The command manager comes separately through setCommandManager.
 * Config access goes through a lazily created CGYamlIO, and scheduleTitle keeps a queue of titles
 * for each player and shows them one after another.
 */
package eu.evlaria.cgutils.bukkit;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.bukkit.io.yaml.CGYamlIO;
import eu.evlaria.cgutils.bukkit.io.yaml.DefaultCGYamlIO;
import eu.evlaria.cgutils.bukkit.message.MessageHandler;
import eu.evlaria.cgutils.bukkit.message.Title;
import eu.evlaria.cgutils.bukkit.utils.BlockStateSerialization;
import eu.evlaria.cgutils.bukkit.utils.CuboidSelectionSerialization;
import eu.evlaria.cgutils.bukkit.utils.InventorySerialization;
import eu.evlaria.cgutils.bukkit.utils.ItemStackSerialization;
import eu.evlaria.cgutils.bukkit.utils.LocationConverter;
import eu.evlaria.cgutils.bukkit.utils.OfflinePlayerSerialization;
import eu.evlaria.cgutils.command.CGCommandManager;
import eu.evlaria.cgutils.io.CGReadableSerializer;
import eu.evlaria.cgutils.permission.CGPermissionHandler;
import eu.evlaria.cgutils.platform.PlatformManager;
import eu.evlaria.cgutils.platform.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.BlockState;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class CGBukkitPlugin extends JavaPlugin implements CGPlugin {

    /*
     * Some core data
     */
    private String fullPluginName;

    // main config file
    private CGYamlIO fullConfig;

    // shorthands
    private MessageHandler messageHandler;
    private CGCommandManager commandManager;
    private CGPermissionHandler permissionHandler;
   
    /**
     * Keyed by the exact Class a serializer handles, for example ItemStack[].class for item
     * arrays. A later put for the same class replaces the earlier serializer.
     */
    private Map<Class, CGReadableSerializer> readableSerializers;

    private PlatformManager platformManager;

    // all titles the user still has to see
    private Map<UUID, List<Runnable>> scheduledTitles;

    /**
     * Returns true in every case. Calling it again replaces all handlers and starts over with
     * empty title queues and a new serializer map, which drops any third-party registrations.
     */
    public final boolean initCore(String pluginName, MessageHandler messageHandler) {

        // set name and shorthands
        this.fullPluginName = pluginName;
        this.messageHandler = messageHandler;
        this.permissionHandler = new CGPermissionHandler(this);
        this.platformManager = new BukkitPlatformManager();

        // setup titles
        this.scheduledTitles = new HashMap<UUID, List<Runnable>>();
        
        // setup serializables
        this.readableSerializers = new HashMap<Class, CGReadableSerializer>();
        this.readableSerializers.put(Location.class, new LocationConverter());
        this.readableSerializers.put(BlockState.class, new BlockStateSerialization());
        this.readableSerializers.put(ItemStack[].class, new ItemStackSerialization());
        this.readableSerializers.put(Inventory.class, new InventorySerialization());
        this.readableSerializers.put(OfflinePlayer.class, new OfflinePlayerSerialization());

        // optional serializers
        if (getServer().getPluginManager().getPlugin("WorldEdit") != null
                && getServer().getPluginManager().isPluginEnabled("WorldEdit")) {
            // WorldEdit-based serialization is added only when that plugin is both loaded and
            // enabled; the serializer is handed this plugin to register with.
            new CuboidSelectionSerialization().register(this);
        }


        return true;
    }

    /*
     * allows third party plugins to add their serialization
     */
    public final void registerReadableSerializerClass(Class forClass, CGReadableSerializer serializer) {
        // Replaces any serializer already mapped for the class. initCore must have run first,
        // because the map is null before that.
        this.readableSerializers.put(forClass, serializer);
    }

    /*
     * Must be overridden.
     */
    public abstract void onEnable();

    /**
     * Created on first use under the name "config" unless setFullConfig supplied one earlier;
     * getConfig and saveConfig below both go through it instead of JavaPlugin's own config
     * handling.
     */
    public final CGYamlIO getFullConfig() {
        if (fullConfig == null) {
            fullConfig = new DefaultCGYamlIO(this, "config");
        }
        return fullConfig;
    }

    public final void setFullConfig(CGYamlIO config) {
        this.fullConfig = config;
    }

    public final FileConfiguration getConfig() {
        return getFullConfig().getConfig();
    }

    public final void saveConfig() {
        getFullConfig().saveConfig();
    }

    public final Map<Class, CGReadableSerializer> getReadableSerializers() {
        return readableSerializers;
    }

    @Override
    public String[] getAuthors() {
        return getDescription().getAuthors().toArray(new String[0]);
    }

    @Override
    public final String getFullPluginName() {
        return fullPluginName;
    }

    @Override
    public final MessageHandler getMessageHandler() {
        return this.messageHandler;
    }

    @Override
    public final CGPermissionHandler getPermissionHandler() {
        return permissionHandler;
    }

    public final void setPermissionHandler(CGPermissionHandler permissionHandler) {
        this.permissionHandler = permissionHandler;
    }

    @Override
    public CGCommandManager getCommandManager() {
        return commandManager;
    }

    public void setCommandManager(CGCommandManager commandManager) {
        this.commandManager = commandManager;
    }

    @Override
    public PlatformManager getPlatformManager() {
        return platformManager;
    }

    /**
     * A player's titles play one at a time in the order scheduled. The list for each UUID acts as
     * a queue whose head is the title now showing.
     */
    public synchronized void scheduleTitle(final Title t, final Player p) {

        if (!scheduledTitles.containsKey(p.getUUID())) {
            scheduledTitles.put(p.getUUID(), new ArrayList<Runnable>());
        }

        scheduledTitles.get(p.getUUID()).add(new Runnable() {
            @Override
            public void run() {
                t.send(p);
                // Keeps a reference to this exact runnable so the delayed task can remove this
                // entry, not some other one, from the queue.
                final Runnable me = this;
                // The delay is in server ticks, 20 per second, so the complete duration is
                // multiplied by 20. Example: with A and B queued and A's complete duration 3, A is
                // removed and B starts 60 ticks after A was sent.
                getServer().getScheduler().runTaskLater(CGBukkitPlugin.this, new Runnable() {
                    @Override
                    public void run() {
                        scheduledTitles.get(p.getUUID()).remove(me);
                        if (!scheduledTitles.get(p.getUUID()).isEmpty()) {
                            scheduledTitles.get(p.getUUID()).get(0).run();
                        }
                    }
                }, t.getCompleteDuration() * 20);

            }
        });

        // Playback starts only when the new title is the sole entry. Otherwise a title is already
        // running, and the chain reaches this one when the earlier entries finish.
        if (scheduledTitles.get(p.getUUID()).size() == 1) {
            scheduledTitles.get(p.getUUID()).get(0).run();
        }

    }

}
