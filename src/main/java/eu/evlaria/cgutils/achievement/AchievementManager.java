package eu.evlaria.cgutils.achievement;

import eu.evlaria.cgutils.platform.Player;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public interface AchievementManager {

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must not be used by several
     * threads at once without synchronization.
     */
    DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Unlocks an achievement for a player, optionally with additional data
     */
    void unlock(Achievement a, Player p, String... data);

    // returns all achievement entries of the player
    List<AchievementEntry> getAchievements(Player player);

    // counts achievements
    Map<Achievement, Integer> getAchievementCounts(Player player);

    /**
     * Adds a series of achievements to the currently known achievement set
     *
     * @param achievements
     */
    void addKnownAchievements(Achievement[] achievements);

    /**
     * All known achievements
     *
     */
    Achievement[] getKnownAchievements();

}
