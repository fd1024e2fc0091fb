/* Stand-in for the Bukkit server API (org.bukkit.scoreboard.ScoreboardManager). */
package org.bukkit.scoreboard;

public class ScoreboardManager {

    public Scoreboard getNewScoreboard() {
        return new Scoreboard();
    }
}
