/*
 * Pairs an Achievement with a Player, a data string and a Date. All four fields are final, set
 * once in the constructor and returned unchanged by the getters.
 */
package eu.evlaria.cgutils.achievement;

import eu.evlaria.cgutils.platform.Player;

import java.util.Date;

public class AchievementEntry {

    private final Achievement type;
    private final Player player;
    private final String data;
    private final Date recieved;

    public AchievementEntry(Achievement type, Player player, String data, Date recieved) {
        this.type = type;
        this.player = player;
        this.data = data;
        this.recieved = recieved;
    }

    public String getData() {
        return data;
    }

    public Player getPlayer() {
        return player;
    }

    public Date getRecieved() {
        return recieved;
    }

    public Achievement getType() {
        return type;
    }

}
