/*
 * Supplies one NoteFragment page per id in the owner's noteIds list, or a single blank-note page
 * when the owner is editing a new note. Positions and titles are read live from the owner's lists.
 * The page that becomes primary is remembered and wired to the owner for save callbacks.
 */
package com.wellario.modules.notes;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

class NotePagerAdapter extends FragmentPagerAdapter{
	private NoteFragment currentFragment = null;
	final NotePagerFragment owner;

	public NotePagerAdapter(NotePagerFragment notePagerFragment, FragmentManager fm, boolean continueAdding) {
		super(fm);
		owner = notePagerFragment;
	}

	@Override
	public int getItemPosition(Object object) {
	    // Positions are reported only while removalPosition is set. The deleted note's page is
	    // dropped, and pages at or after the removed slot report their new index. For example,
	    // deleting position 2 of [a,b,c,d] makes d report 2, while a and b stay unchanged.
	    int itemPosition = POSITION_UNCHANGED;

	    long id = ((NoteFragment)object).getNoteId();

	    int newPosition = owner.noteIds.indexOf(id);

		if (owner.removalPosition != -1) {
	        if (newPosition == -1) {
	        	// Was removed
	            itemPosition = POSITION_NONE;
	        } else if(newPosition >= owner.removalPosition){
	            itemPosition = newPosition;
	        }
	    }

	    return itemPosition;
	}

	@Override
	public Fragment getItem(int position) {
		// Create a new fragment for each page.
		return NoteFragment.newInstance(owner.isNew ? -1 : (Long) owner.noteIds.get(position), owner.databaseName, owner.pageStyle);

	}

	@Override
	public int getCount() {
		// Show only a single page when new editor is opened.
		if(owner.isNew) return 1;

		return owner.noteIds.size();
	}

	@Override
	public long getItemId(int position) {
		// Item ids are note ids, so FragmentPagerAdapter tags fragments by note and finds the
		// right fragment again after a deletion shifts positions.
		return owner.isNew ? position : (Long)owner.noteIds.get(position);
	}

    public void setPrimaryItem (ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Each time a page becomes primary, the owner becomes its NoteChangeListener.
		currentFragment = (NoteFragment)object;
		currentFragment.setListener(owner);
    }

    @Override
    public CharSequence getPageTitle(int position){
    	// Not available for a new field
    	return owner.isNew ? "" : (CharSequence) owner.noteTitles.get((long)owner.noteIds.get(position));
    }

	public NoteFragment getCurrentFragment() {
		return currentFragment;
	}
}
