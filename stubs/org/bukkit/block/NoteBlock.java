/* Stand-in for the Bukkit server API (org.bukkit.block.NoteBlock): holds what is set. */
package org.bukkit.block;

import org.bukkit.Note;

public class NoteBlock extends BlockState {

    private Note note = new Note(0, Note.Tone.F, true);

    public NoteBlock(Block block) {
        super(block);
    }

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }
}
