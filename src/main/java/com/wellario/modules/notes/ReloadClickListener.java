/*
 * Follow-up for confirmed list deletions: restarts the notes loader so the deleted rows disappear.
 */
package com.wellario.modules.notes;

import android.content.DialogInterface;

class ReloadClickListener implements android.content.DialogInterface.OnClickListener {
	final NotesListFragment fragment;
	
	ReloadClickListener(NotesListFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int id) {
		fragment.reloadNotes();
	}
}
