/* Stand-in for the Bukkit server API (org.bukkit.FireworkEffect): holds what its builder is given. */
package org.bukkit;

public final class FireworkEffect {

    public enum Type {
        BALL, BALL_LARGE, STAR, BURST, CREEPER
    }

    private final boolean flicker, trail;
    private final Color color, fade;
    private final Type type;

    private FireworkEffect(Builder b) {
        flicker = b.flicker;
        trail = b.trail;
        color = b.color;
        fade = b.fade;
        type = b.type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean flicker, trail;
        private Color color, fade;
        private Type type = Type.BALL;

        public Builder flicker(boolean f) {
            flicker = f;
            return this;
        }

        public Builder trail(boolean t) {
            trail = t;
            return this;
        }

        public Builder withColor(Color c) {
            color = c;
            return this;
        }

        public Builder withFade(Color c) {
            fade = c;
            return this;
        }

        public Builder with(Type t) {
            type = t;
            return this;
        }

        public FireworkEffect build() {
            return new FireworkEffect(this);
        }
    }
}
