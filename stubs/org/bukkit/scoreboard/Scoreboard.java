/* Stand-in for the Bukkit server API (org.bukkit.scoreboard.Scoreboard): entries with their scores. */
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {

    private final Map<String, Score> scores = new LinkedHashMap<>();
    public Objective registerNewObjective(String name, String criteria) {
        return new Objective(this);
    }

    Score score(String entry) {
        return scores.computeIfAbsent(entry, e -> new Score());
    }

    public void resetScores(String entry) {
        scores.remove(entry);
    }

    /** Entries and scores, for the console and the tests. */
    public Map<String, Integer> getScores() {
        Map<String, Integer> m = new LinkedHashMap<>();
        scores.forEach((k, v) -> m.put(k, v.getScore()));
        return m;
    }
}
