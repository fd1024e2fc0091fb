package eu.evlaria.cgutils.bukkit.io.yaml;

import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Wraps one plugin YAML file. It creates the file on first use, loads it and attaches defaults
 * from bundled resources.
 */
public final class CGYamlFile {
    private final CGBukkitPlugin plugin;
    private final String name;
    private final String defaultname;
    private File ymlFile = null;
    private FileConfiguration config = null;
    /**
     * True once reloadConfig had to create the file, and stays so until setFirstCreateDone is
     * called.
     */
    private boolean firstCreate;
    
    /**
     * Constructeur
     * @param plugin plugin Bukkit
     * @param name nom du conf, ne doit pas contenir l'extension .yml
     */
    public CGYamlFile(CGBukkitPlugin plugin, String name) {
        this.plugin = plugin;
        this.name = name;
        this.firstCreate = false;
        // An empty defaultname means there is no fallback resource. A null defaultname fails in
        // reloadConfig when no resource matches the file name.
        this.defaultname = "";

        // Loading is eager, so the file exists on disk once construction returns.
        reloadConfig();
    }
    
    /**
     * Constructeur
     * @param plugin plugin Bukkit
     * @param name nom du conf, ne doit pas contenir l'extension .yml
     * @param defaultname nom de la ressource par défaut, sans l'extension .yml
     */
    public CGYamlFile(CGBukkitPlugin plugin, String name, String defaultname) {
        this.plugin = plugin;
        this.name = name;
        this.firstCreate = false;
        this.defaultname = defaultname;

        reloadConfig();
    }
    
    /**
     * Rechargement de la configuration
     */
    public void reloadConfig() {        
        // The File is resolved once, and later reloads reuse it.
        if (ymlFile == null)
            ymlFile = new File(plugin.getDataFolder(), name + ".yml");
        if (!ymlFile.exists()) {
            // A bundled resource of the same name becomes the initial content. Otherwise an empty
            // file is created.
            if (plugin.getResource(name + ".yml") != null)
                saveUTF8ResourceToNativeEncoding(name + ".yml");
            else
                try {
                    ymlFile.getParentFile().mkdirs();
                    ymlFile.createNewFile();
                } catch (IOException ex) {
                    Logger.getLogger(CGYamlFile.class.getName()).log(Level.SEVERE, null, ex);
                }
            // Set even when the copy or creation failed, since both only report the error.
            firstCreate = true;
        }
        config = YamlConfiguration.loadConfiguration(ymlFile);
        
        // Defaults come from the same-named resource first. defaultname is tried only when that
        // resource is missing or fails to parse.
        YamlConfiguration defConfig = loadUTF8Configuration(plugin.getResource(name + ".yml"));
        if(defConfig != null)
            config.setDefaults(defConfig);
        else if(!defaultname.equals("")) {
            defConfig = loadUTF8Configuration(plugin.getResource(defaultname + ".yml"));
            if(defConfig != null)
                config.setDefaults(defConfig);
        }
        
        // Missing keys are served from the defaults, and a later save writes them into the file.
        config.options().copyDefaults(true);
    }
    
    /**
     * Sauvegarde de la configuration
     */
    public void saveConfig() {
        if (config == null || ymlFile == null)
            return;
        try {
            getConfig().save(ymlFile);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "Could not save YML to " + ymlFile, ex);
        }
    }
    
    /**
     * Récupération de la configuration
     * @return configuration
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }
    
    /**
     * Copie une ressource UTF-8 dans le dossier du plugin, avec l'encodage natif
     * @param file nom du fichier
     */
    private void saveUTF8ResourceToNativeEncoding(String file) {
        // Decoded as UTF-8 whatever the platform charset, so text in the jar reads the same
        // everywhere.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(plugin.getResource(file), "UTF-8"))) {

            StringBuilder sb = new StringBuilder();
            String readLine;

            while ((readLine = br.readLine()) != null) {
                // Line endings become \n, and a last line without a terminator gains one.
                sb.append(readLine).append("\n");
            }

            String content = sb.toString();
            
            new File(plugin.getDataFolder(), file).getParentFile().mkdirs();
            // PrintWriter writes with the platform default charset, the native encoding of the
            // method name.
            PrintWriter pw = new PrintWriter(new File(plugin.getDataFolder(), file));
            pw.print(content);
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Charge en UTF-8 un fichier Bukkit
     * @param stream stream UTF-8
     * @return configuration, ou null en cas d'erreur
     */
    private YamlConfiguration loadUTF8Configuration(InputStream stream) {
        // Null means the jar holds no such resource.
        if (stream == null)
            return null;
        
        String config;
        
        try (BufferedReader br = new BufferedReader(new InputStreamReader(stream, "UTF-8"))) {
            StringBuilder sb = new StringBuilder();
            String readLine;
            
            while ((readLine = br.readLine()) != null) {
                sb.append(readLine).append("\n");
            }

            config = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A resource that cannot be read or parsed yields null, and callers treat it as
            // absent.
            return null;
        }
        
        YamlConfiguration defConfig = new YamlConfiguration();
        try {
            defConfig.loadFromString(config);
        } catch (InvalidConfigurationException e) {
            e.printStackTrace();
            return null;
        }
        return defConfig;
    }
    
    /**
     * @return vrai si c'est la première création du fichier
     */
    public boolean isFirstCreate() {
        return firstCreate;
    }
    
    /**
     * On indique que l'on vient d'initialiser le fichier
     */
    public void setFirstCreateDone() {
        firstCreate = false;
    }
}
