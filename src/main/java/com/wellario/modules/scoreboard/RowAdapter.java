/*
 * Adapts an array of titles into scoreboard_option_row rows, giving position i the i-th entry of
 * ICONS. Recycled rows are reused through a view holder stored as the row's tag.
 */
package com.wellario.modules.scoreboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellario.seattleclouds.R;

/** The screenshot options (0 PNG, 1 JPEG, 2 BMP), each with a title and an icon. */
class RowAdapter extends BaseAdapter {

	/**
	 * getView indexes this by position, so the titles array must not have more than three entries,
	 * or getView throws ArrayIndexOutOfBoundsException.
	 */
	static final int[] ICONS = {android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_save};

	final Context context;
	final CharSequence[] titles;

	RowAdapter(Context context, CharSequence[] titles) {
		this.context = context;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.scoreboard_option_row, parent, false);
			// The holder is built only when a row is inflated; a recycled row gets its holder back
			// from the tag in the next step.
			convertView.setTag(new RowViewHolder(this, (TextView) convertView.findViewById(R.id.scoreboard_option_text),
					(ImageView) convertView.findViewById(R.id.scoreboard_option_icon)));
		}
		RowViewHolder holder = (RowViewHolder) convertView.getTag();
		holder.text.setText(titles[position]);
		holder.icon.setImageResource(ICONS[position]);
		return convertView;
	}
}
