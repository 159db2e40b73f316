/*
 * Holds a list row's title and date views, stored as the row view's tag.
 */
package com.wellario.modules.notes;

import android.widget.TextView;

class NoteItemViews {
	public TextView titleText;
	public TextView dateText;
}
