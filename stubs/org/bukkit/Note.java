/* Stand-in for the Bukkit server API (org.bukkit.Note): holds what is set. */
package org.bukkit;

public class Note {

    public enum Tone {
        A, B, C, D, E, F, G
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
