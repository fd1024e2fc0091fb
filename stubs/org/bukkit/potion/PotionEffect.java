/* Stand-in for the Bukkit server API (org.bukkit.potion.PotionEffect): its type and amplifier; the
 * duration is not kept, as nothing reads it. */
package org.bukkit.potion;

public class PotionEffect {

    private final PotionEffectType type;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
