/*
 * Records achievement unlocks for players in a YAML file under keys of the form
 * achievements.<player UUID>.<achievement id>.<formatted time>, each holding the first extra
 * argument of the unlock or an empty string. The constructor and addKnownAchievements fill an
 * id-to-achievement map, and the read methods use it to turn stored ids back into objects. Ids
 * missing from the map are skipped when reading but stay in the file. unlock uses the
 * achievement's state to decide whether to write another entry and whether to show a title and
 * chat message to an online player.
 */
package eu.evlaria.cgutils.bukkit.achievement;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.achievement.Achievement;
import eu.evlaria.cgutils.achievement.AchievementEntry;
import eu.evlaria.cgutils.achievement.AchievementManager;
import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.bukkit.io.yaml.CGYamlIO;
import eu.evlaria.cgutils.bukkit.message.Title;
import eu.evlaria.cgutils.message.MessageHandler;
import eu.evlaria.cgutils.platform.Player;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;

public class AchievementYamlManager extends CGYamlIO implements AchievementManager {
    
    private static final int VERSION = 1;
    /**
     * Keyed by achievement id; adding an achievement whose id is already present replaces the
     * earlier one.
     */
    private final Map<String,Achievement> knownAchievements = new HashMap<>();
    
    public AchievementYamlManager(CGBukkitPlugin plugin, Achievement[] achievements, String filename) {
        super(plugin, filename);
        for(Achievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }

    @Override
    public void unlock(Achievement achievement, Player p, String... args) {
        boolean firstUnlock = true;
        // Any value at the player's achievement-id path means an earlier unlock, whatever
        // timestamps lie under it.
        if (getConfig().get("achievements." + p.getUUID().toString() + "." + achievement.getAchievementId()) != null) {
            firstUnlock = false;
            // Later unlocks add another timestamped entry only for the repeating states, so a
            // NOT_REPEATING achievement keeps its first entry alone.
            switch (achievement.getState()) {
                case REPEATING_EVERY:
                case REPEATING_FIRST_TIME:
                case REPEATING_SILENT:
                    insertAchievement(achievement, p, args);
                    break;
                default:
                    break;
            }
        } else {
            insertAchievement(achievement, p, args);
        }
        //notify on the first unlock, or on every unlock for REPEATING_EVERY
        if (p.isOnline() && ((achievement.getState() == Achievement.State.NOT_REPEATING && firstUnlock)
                || achievement.getState() == Achievement.State.REPEATING_EVERY
                || (achievement.getState() == Achievement.State.REPEATING_FIRST_TIME && firstUnlock))) {
            // Traced: a REPEATING_SILENT unlock is stored every time but never gets here, and a
            // second REPEATING_FIRST_TIME unlock is stored without a title. The subtitle is the
            // internal description message filled with the achievement's message text and its
            // value as a string.
            Title t = new Title(getPlugin(),
                    getPlugin().getMessageHandler().getTextValue(achievement.getTitle()), getPlugin().getMessageHandler().getTextValue(getPlugin().getCGMessage(CGPlugin.INTERNAL_MSG.ACHIEVEMENT_DESC), 
                            getPlugin().getMessageHandler().getTextValue(achievement.getMessage()), achievement.getValue() + ""),
                    0, 3, 1);
            t.setTitleColor(ChatColor.DARK_GREEN);t.setSubtitleColor(ChatColor.GOLD);
            getPlugin().scheduleTitle(t, p);
            getPlugin().getMessageHandler().sendMessage(getPlugin().getCGMessage(CGPlugin.INTERNAL_MSG.ACHIEVEMENT_UNLOCKED), p, MessageHandler.MESSAGE_TYPE.SUCCESS, getPlugin().getMessageHandler().getTextValue(achievement.getTitle()));
        }
    }

    @Override
    public List<AchievementEntry> getAchievements(Player player) {
        List<AchievementEntry> results = new ArrayList<>();
        // One entry comes back per stored timestamp, so an achievement unlocked three times yields
        // three entries; a timestamp key DATE_FORMAT cannot parse is logged and skipped without
        // failing the whole list.
        ConfigurationSection playerSection = getConfig().getConfigurationSection("achievements." + player.getUUID().toString());
        if(playerSection != null) {
            for(String key : playerSection.getKeys(false)) {
                if(knownAchievements.containsKey(key)) {
                    for(String ts : playerSection.getConfigurationSection(key).getKeys(false)) {
                        try {
                            results.add(new AchievementEntry(knownAchievements.get(key), player, playerSection.getString(key + "." + ts), DATE_FORMAT.parse(ts)));
                        } catch(ParseException ex) {
                            Logger.getLogger(AchievementYamlManager.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        }
        return results;
    }

    @Override
    public Map<Achievement, Integer> getAchievementCounts(Player player) {
        Map<Achievement,Integer> results = new HashMap<>();
        // Counts timestamp keys per known id, e.g. three timestamps under kill10 give kill10 → 3;
        // a player with no section gets an empty map.
        ConfigurationSection playerSection = getConfig().getConfigurationSection("achievements." + player.getUUID().toString());
        
        if(playerSection != null) {
            for(String key : playerSection.getKeys(false)) {
                if(knownAchievements.containsKey(key)) {
                    results.put(knownAchievements.get(key), playerSection.getConfigurationSection(key).getKeys(false).size());
                }
            }
        }
        return results;
    }

    @Override
    public void addKnownAchievements(Achievement[] achievements) {
        for(Achievement ach : achievements)
            knownAchievements.put(ach.getAchievementId(), ach);
    }

    @Override
    public Achievement[] getKnownAchievements() {
        // The array order follows the HashMap and is not defined.
        return knownAchievements.values().toArray(new Achievement[0]);
    }
    
    private void insertAchievement(Achievement achievement, Player p, String... args) {
        // Example: UUID u unlocking id kill10 with args ("zombie") sets
        // achievements.u.kill10.<now> to "zombie", and with no args to "". Two unlocks that format
        // to the same time write the same key, so the second replaces the first. The file is saved
        // after every unlock.
        getConfig().set("achievements." + p.getUUID().toString() + "." + achievement.getAchievementId() + "." + DATE_FORMAT.format(new Date()), args.length > 0 ? args[0] : "");
        saveConfig();
    }
    
    @Override
    public void onFirstCreate() {
    }

    @Override
    public boolean onDowngrade(int fromVersion) {
        return false;
    }

    @Override
    public boolean onUpgrade(int fromVersion) {
        return false;
    }

    @Override
    public int getVersion() {
        // Version handed to CGYamlIO; the upgrade and downgrade hooks above do nothing and return
        // false.
        return VERSION;
    }
    
}
