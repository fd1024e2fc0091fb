/* Stand-in for the Bukkit server API (org.bukkit.scoreboard.Objective). */
package org.bukkit.scoreboard;

public class Objective {

    private final Scoreboard board;
    private String displayName;
    private DisplaySlot slot;

    Objective(Scoreboard board) {
        this.board = board;
    }

    public Scoreboard getScoreboard() {
        return board;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        this.slot = slot;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public Score getScore(String entry) {
        return board.score(entry);
    }
}
