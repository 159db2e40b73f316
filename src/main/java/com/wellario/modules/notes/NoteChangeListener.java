/*
 * Callback through which a note editor reports a saved note's id, text and save time.
 */
package com.wellario.modules.notes;

import java.util.Date;

public interface NoteChangeListener {
	public void onNoteSaved(NoteFragment fragment, long id, String text, Date date);
}
