/* Stand-in for the Bukkit server API (org.bukkit.Bukkit), written from this project's callers. */
package org.bukkit;

import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {

    private static Server server;

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server s) {
        server = s;
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.getScoreboardManager();
    }
}
