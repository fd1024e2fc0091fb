/* Stand-in for the Bukkit server API (org.bukkit.entity.Player): an online player is an entity, an
 * offline player and a command sender at once. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer, ProjectileSource {

    @Override
    String getName();

    boolean teleport(Location l);

    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    int getFoodLevel();

    void setFoodLevel(int level);

    void updateInventory();

    void playSound(Location l, Sound sound, float volume, float pitch);

    Scoreboard getScoreboard();

    void setScoreboard(Scoreboard board);

    boolean addPotionEffect(PotionEffect effect, boolean force);

    void removePotionEffect(PotionEffectType type);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void sendActionBar(String message);
}
