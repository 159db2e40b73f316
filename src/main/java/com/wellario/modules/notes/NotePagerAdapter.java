package com.wellario.modules.notes;

import android.support.v4.app.Fragment;
import android.support.v4.app.ab;
import android.support.v4.app.t;
import android.view.ViewGroup;

class NotePagerAdapter extends ab{
	private NoteFragment currentFragment = null;
	final NotePagerFragment owner;

	public NotePagerAdapter(NotePagerFragment notePagerFragment, t fm, boolean continueAdding) {
		super(fm);
		owner = notePagerFragment;
	}

	@Override
	public int a(Object object) {
	    // -1: position unchanged
	    int itemPosition = -1;

	    long id = ((NoteFragment)object).getNoteId();

	    int newPosition = owner.noteIds.indexOf(id);

		if (owner.removalPosition != -1) {
	        if (newPosition == -1) {
	        	// Was removed (-2: no longer present)
	            itemPosition = -2;
	        } else if(newPosition >= owner.removalPosition){
	            itemPosition = newPosition;
	        }
	    }

	    return itemPosition;
	}

	@Override
	public Fragment a(int position) {
		// Create a new fragment for each page.
		return NoteFragment.newInstance(owner.isNew ? -1 : (Long) owner.noteIds.get(position), owner.databaseName, owner.pageStyle);

	}

	@Override
	public int b() {
		// Show only a single page when new editor is opened.
		if(owner.isNew) return 1;

		return owner.noteIds.size();
	}

	@Override
	public long b(int position) {
		return owner.isNew ? position : (Long)owner.noteIds.get(position);
	}

    public void b (ViewGroup container, int position, Object object) {
		super.b(container, position, object);
		currentFragment = (NoteFragment)object;
		currentFragment.setListener(owner);
    }

    @Override
    public CharSequence c(int position){
    	// Not available for a new field
    	return owner.isNew ? "" : (CharSequence) owner.noteTitles.a((long)owner.noteIds.get(position));
    }

	public NoteFragment getCurrentFragment() {
		return currentFragment;
	}
}
