package eu.evlaria.cgutils.bukkit.io.yaml;

import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.io.CGIO;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Base for versioned YAML access. Subclasses supply the version and the first-create, upgrade and
 * downgrade hooks.
 */
public abstract class CGYamlIO implements CGIO {
    /**
     * One CGYamlFile per plugin and file name, shared by every instance, so all of them edit the
     * same in-memory configuration.
     */
    private static final Map<CGBukkitPlugin, Map<String, CGYamlFile>> file_singletons = new HashMap<>();
    
    private final String filename;
    private final CGBukkitPlugin plugin;
    private final String defaultname;
    /**
     * Per instance, so each instance runs the checks once, on its first getConfig.
     */
    private boolean confChecked;

    /**
     * Instancie la classe IO
     * @param plugin plugin Bukkit
     * @param name nom du fichier de configuration sans l'extension yml
     */
    public CGYamlIO(CGBukkitPlugin plugin, String name) {
        this.plugin = plugin;
        this.filename = name;
        this.defaultname = "";
        this.confChecked = false;
        
        if(!file_singletons.containsKey(plugin))
            file_singletons.put(plugin, new HashMap<String, CGYamlFile>());
        // The first instance for a name fixes the file's defaultname. Later instances reuse that
        // file.
        if(!file_singletons.get(plugin).containsKey(name))
            file_singletons.get(plugin).put(filename, new CGYamlFile(this.plugin, filename, this.defaultname));
    }
    
    /**
     * Instancie la classe IO
     * @param plugin plugin Bukkit
     * @param name nom du fichier de configuration sans l'extension yml
     * @param defaultname non du fichier de configuration par défaut
     */
    public CGYamlIO(CGBukkitPlugin plugin, String name, String defaultname) {
        this.plugin = plugin;
        this.filename = name;
        this.defaultname = defaultname;
        this.confChecked = false;
        
        if (!file_singletons.containsKey(plugin)) {
            file_singletons.put(plugin, new HashMap<>());
        }
        if (!file_singletons.get(plugin).containsKey(name)) {
            file_singletons.get(plugin).put(filename, new CGYamlFile(this.plugin, filename, this.defaultname));
        }
    }
    
    /**
     * Récupère le fichier de configuration et vérifie la version
     * @return le fichier de configuration
     */
    public final FileConfiguration getConfig() {
        FileConfiguration conf = file_singletons.get(plugin).get(filename).getConfig();
        
        if (!confChecked) {
            confChecked = true;
            
            // The flag is cleared on the shared file, so onFirstCreate runs for one instance per
            // creation.
            if (file_singletons.get(plugin).get(filename).isFirstCreate()){
                onFirstCreate();
                file_singletons.get(plugin).get(filename).setFirstCreateDone();
            }
            
            // A file without Version counts as current, so no upgrade hook runs for it.
            if (!conf.contains("Version")) {
                conf.set("Version", getVersion());
            }
            
            // With getVersion 3, a file at Version 2 calls onUpgrade(2) and one at 5 calls
            // onDowngrade(5). Hook return values are ignored.
            int confv = conf.getInt("Version");
            if (getVersion() != confv) {
                // Written before the hook runs, so the hook already sees the new Version.
                conf.set("Version", getVersion());
                
                if (getVersion() < confv) {
                    onDowngrade(confv);
                } else {
                    onUpgrade(confv);
                }
                saveConfig();
            }
        }
        
        return conf;
    }
    
    /**
     * Sauvegarde le fichier de configuration
     */
    public final void saveConfig() {
        file_singletons.get(plugin).get(filename).saveConfig();
    }
    
    /**
     * Recharge le fichier de configuration
     */
    public final void reloadConfig() {
        file_singletons.get(plugin).get(filename).reloadConfig();
        // The next getConfig repeats the first-create and version checks.
        confChecked = false;
    }

    /**
     * @return le plugin CGBukkitPlugin hôte
     */
    public CGBukkitPlugin getPlugin(){
        return plugin;
    }
    
    /**
     * @return le non du fichier de configuration sans l'extension yml
     */
    public String getFilename() {
        return filename;
    }
}
