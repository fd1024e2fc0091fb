/* Stand-in for the Bukkit server API (org.bukkit.scoreboard.Objective): scores of its board; its
 * display name and slot are not kept, as nothing reads them. */
package org.bukkit.scoreboard;

public class Objective {

    private final Scoreboard board;

    Objective(Scoreboard board) {
        this.board = board;
    }

    public Scoreboard getScoreboard() {
        return board;
    }

    public void setDisplaySlot(DisplaySlot slot) {
    }

    public void setDisplayName(String name) {
    }

    public Score getScore(String entry) {
        return board.score(entry);
    }
}
