/*
 * Confirm-button handler that deletes every given note id from the database, then passes the same
 * dialog and button id on to an optional follow-up listener.
 */
package com.wellario.modules.notes;

import android.content.DialogInterface;

final class DeleteClickListener implements
		android.content.DialogInterface.OnClickListener {
	final long[] ids;
	final NoteDatabase database;
	final DialogInterface.OnClickListener listener;
	
	DeleteClickListener(long[] ids, NoteDatabase database, DialogInterface.OnClickListener listener) {
		this.ids = ids;
		this.database = database;
		this.listener = listener;
	}

	public void onClick(DialogInterface dialog, int id) {
		for (long noteId : ids) {
			database.deleteNote(noteId);
		}
		
		// The follow-up is optional and runs only after all deletions, so a reload it triggers
		// already sees the rows gone.
		if(listener != null){
			listener.onClick(dialog, id);
		}
	}
}
