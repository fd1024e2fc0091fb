package eu.evlaria.cgutils.bukkit.message;

import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.platform.Player;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;

/**
 * A title with a subtitle, shown to one player at a time. The times are in seconds.
 */
public class Title {

    private final CGBukkitPlugin plugin;
    private final String title;
    private final String subtitle;
    private final int fadeIn;
    private final int stay;
    private final int fadeOut;
    private ChatColor titleColor = ChatColor.WHITE;
    private ChatColor subtitleColor = ChatColor.WHITE;

    public Title(CGBukkitPlugin plugin, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        this.plugin = plugin;
        this.title = title;
        this.subtitle = subtitle;
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    public void setTitleColor(ChatColor titleColor) {
        this.titleColor = titleColor;
    }

    public void setSubtitleColor(ChatColor subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    /**
     * Shows the title to the player if he is online; the server counts the times in ticks.
     */
    public void send(Player p) {
        org.bukkit.entity.Player player = ((OfflinePlayer) plugin.getPlatformManager().getPlatformPlayer(p)).getPlayer();
        if (player != null) {
            player.sendTitle(titleColor + title, subtitleColor + subtitle, fadeIn * 20, stay * 20, fadeOut * 20);
        }
    }

    /**
     * Fade in, stay and fade out together, in seconds.
     */
    public int getCompleteDuration() {
        return fadeIn + stay + fadeOut;
    }
}
