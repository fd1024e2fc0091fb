/* Stand-in for the Bukkit server API (org.bukkit.FireworkEffect): built as the callers build it; the
 * looks it is given are not kept, as nothing reads them. */
package org.bukkit;

public final class FireworkEffect {

    public enum Type {
        BALL, BALL_LARGE, STAR, BURST
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        public Builder flicker(boolean f) {
            return this;
        }

        public Builder trail(boolean t) {
            return this;
        }

        public Builder withColor(Color c) {
            return this;
        }

        public Builder withFade(Color c) {
            return this;
        }

        public Builder with(Type t) {
            return this;
        }

        public FireworkEffect build() {
            return new FireworkEffect();
        }
    }
}
