/* Stand-in for the Bukkit server API (org.bukkit.block.NoteBlock): the members this project calls; the
 * stand-in world makes no such block state. */
package org.bukkit.block;

import org.bukkit.Note;

public interface NoteBlock {

    Note getNote();

    void setNote(Note note);
}
