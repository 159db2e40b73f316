/*
 * Builds delete confirmation dialogs for one or several notes. Confirming runs
 * DeleteClickListener, which deletes the notes and then calls the caller's listener, while
 * cancelling only dismisses the dialog.
 */
package com.wellario.modules.notes;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.wellario.seattleclouds.R;

public class NoteDialogs {
	
	public static void confirmDeleteIds(Context context, NoteDatabase database,
			long[] ids, DialogInterface.OnClickListener listener) {
		
		int titleId;
		String message;
		// Two or more ids pick the plural title and a count message; for example, 3 ids format the
		// message with 3. A single id, or an empty array, gets the singular text.
		if(ids.length > 1){
			titleId = R.string.note_delete_multiple;
			message = context.getString(R.string.note_delete_confirmation_multiple, ids.length);
		}else{
			titleId = R.string.note_delete;
			message = context.getString(R.string.note_delete_confirmation);
		}

		new AlertDialog.Builder(context)
			.setMessage(message)
			.setTitle(titleId)
			.setCancelable(true)
			.setPositiveButton(android.R.string.ok, new DeleteClickListener(ids, database, listener))
			.setNegativeButton(android.R.string.cancel, new CancelClickListener())
			.show();		
		
	}
	
	public static void confirmDelete(Context context, NoteDatabase database,
			long itemId, DialogInterface.OnClickListener listener) {
		// Wraps the single id so that both entry points share the same dialog logic.
		long[] ids = new long[]{itemId};
		confirmDeleteIds(context, database, ids, listener);
	}
}
