/*
 * Delayed task that clears the list fragment's restoring flag, so hiding its menu ends action mode
 * again.
 */
package com.wellario.modules.notes;

class ClearRestoringRunnable implements Runnable {
	final NotesListFragment fragment;
	
	ClearRestoringRunnable(NotesListFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.restoring = false;
	}
}
