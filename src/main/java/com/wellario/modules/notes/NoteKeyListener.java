/*
 * Handles the back key in the note editor before the input method sees it.
 */
package com.wellario.modules.notes;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.wellario.seattleclouds.App;
import com.wellario.widget.OnKeyPreImeListener;

class NoteKeyListener implements OnKeyPreImeListener{
	final NoteFragment fragment;
	
	NoteKeyListener(NoteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){

			boolean didGoBack = false;
			
			// For a new note the parent pager is closed and the event is consumed. For an existing
			// note the text is saved in place and the event passes on.
			if(fragment.isNew){
				Fragment parent = fragment.getParentFragment();
				if(parent != null){
					App.closeFragment(parent);
					didGoBack = true;
				}
			}else{
				fragment.saveNote();	
			}

			fragment.textEditor.clearFocus();
			
			// True only when the parent fragment was closed.
			return didGoBack;
		}
		
		return false;
	}
}
