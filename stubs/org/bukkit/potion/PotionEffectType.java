/* Stand-in for the Bukkit server API (org.bukkit.potion.PotionEffectType). */
package org.bukkit.potion;

public final class PotionEffectType {

    /**
     * Only two types exist here; Bukkit defines many more.
     */
    public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
    public static final PotionEffectType JUMP = new PotionEffectType("JUMP");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
