/*
 * Runs after a delete is confirmed in the pager. It removes the note from the owner's id and title
 * lists and blocks the current page from saving it again. It then closes the pager if no notes are
 * left, or refreshes the pages and moves to a neighbouring note.
 */
package com.wellario.modules.notes;

import android.content.DialogInterface;

import com.wellario.seattleclouds.App;

class PagerDeleteListener implements android.content.DialogInterface.OnClickListener {
	final NotePagerFragment owner;
	final long noteId;
	final int position;

	PagerDeleteListener(NotePagerFragment owner, long noteId, int position) {
		this.owner = owner;
		this.noteId = noteId;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int id) {
		owner.noteTitles.delete(noteId);
		// An int argument removes by index, not by the boxed id value.
		owner.noteIds.remove(position);

		// Suppress editor from storing data at delete
		owner.adapter.getCurrentFragment().setSuppressSave(true);

		if(owner.noteIds.size() == 0){
			// Leave the editor when no notes remain
			App.closeFragment(owner);
		}else{
			// Moves to the previous note, clamped into range. Deleting position 0 of 3 stays on 0,
			// and deleting position 2 of 3 goes to 1.
			int newPosition = Math.max(0, Math.min(position - 1, owner.noteIds.size() - 1));

			// removalPosition is set only during this refresh, so getItemPosition reports shifted
			// pages just once and reports them unchanged afterwards.
			owner.removalPosition = position;
			owner.adapter.notifyDataSetChanged();
			owner.removalPosition = -1;

			// Move to another place
			owner.pager.setCurrentItem(newPosition, true);
		}
	}
}
