/*
 * Loader that runs the list fragment's all-notes query, newest first, each time loader 0 starts or
 * restarts.
 */
package com.wellario.modules.notes;

import android.content.Context;
import android.database.Cursor;

import com.wellario.util.SimpleCursorLoader;

class NotesCursorLoader extends SimpleCursorLoader {
	final NotesListFragment fragment;
	
	NotesCursorLoader(NotesListFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	protected Cursor loadCursor() {
		// Reads fragment.database, so setUp must have created it before the loader starts.
		return fragment.database.queryAllNotes();
	}
}
