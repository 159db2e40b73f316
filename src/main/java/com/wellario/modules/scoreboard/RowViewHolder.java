/*
 * Caches a list row's text and icon views together with the owning RowAdapter.
 */
package com.wellario.modules.scoreboard;

import android.widget.ImageView;
import android.widget.TextView;

class RowViewHolder {
    final RowAdapter owner;
    public final TextView text;
    public final ImageView icon;

    public RowViewHolder(RowAdapter owner, TextView text, ImageView icon) {
        this.owner = owner;
        this.text = text;
        this.icon = icon;
    }
}
