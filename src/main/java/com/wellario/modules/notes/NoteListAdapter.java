/*
 * Cursor adapter for the notes list. newView inflates a row, caches its title and date views in a
 * NoteItemViews tag and styles them once, and bindView fills those views from the cursor's text
 * and date columns each time a row is reused. It starts with no cursor, and the list fragment
 * swaps cursors in as its loader finishes.
 */
package com.wellario.modules.notes;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellario.seattleclouds.R;
import com.wellario.util.DateUtil;
import com.wellario.util.PageStyleUtil;
import com.wellario.util.StringUtil;

import java.util.Date;

public class NoteListAdapter extends CursorAdapter {
	private LayoutInflater inflater;
	private Bundle pageStyle;
	
	public NoteListAdapter(Context context, Bundle pageStyle) {
		// Flags 0 turns off auto-requery, so data arrives only through swapCursor.
		super(context, null, 0);
		inflater = LayoutInflater.from(context);
		this.pageStyle = pageStyle;
	}

	@Override
	public View newView(Context context, Cursor cursor,
			ViewGroup parent) {
		
		// Inflate item layout
		View view = inflater.inflate(R.layout.notes_list_item, parent, false);

		// Save child views into tag
		NoteItemViews listViews = new NoteItemViews(); 
		listViews.titleText = (TextView)view.findViewById(R.id.title_text);
		listViews.dateText = (TextView)view.findViewById(R.id.date_text);
		
		PageStyleUtil.apply(listViews.titleText,pageStyle);
		PageStyleUtil.apply(listViews.dateText,pageStyle);
		
		view.setTag(listViews);
				
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		NoteItemViews listViews = (NoteItemViews)view.getTag();
		
		String text = cursor.getString(cursor.getColumnIndex("text"));
		
		// The note text itself serves as the row title, cut by StringUtil.truncate with a limit of
		// 200.
		listViews.titleText.setText(StringUtil.truncate(text, 200));
		
		// Shows date
		Date noteDate = new Date(cursor.getLong(cursor.getColumnIndex("date")));
		listViews.dateText.setText(DateUtil.formatDate(context, noteDate));
	}
}
