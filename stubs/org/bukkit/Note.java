/* Stand-in for the Bukkit server API (org.bukkit.Note): holds what is set. */
package org.bukkit;

public class Note {

    /** No tone is named here. */
    public enum Tone {
    }

    private final int octave;
    private final Tone tone;
    private final boolean sharped;

    public Note(int octave, Tone tone, boolean sharped) {
        this.octave = octave;
        this.tone = tone;
        this.sharped = sharped;
    }

    public int getOctave() {
        return octave;
    }

    public Tone getTone() {
        return tone;
    }

    public boolean isSharped() {
        return sharped;
    }
}
