/*
 * Holder that caches one list row's child views, so a recycled row skips repeated findViewById
 * lookups.
 */
package com.wellario.modules.podcast.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ListItemViews {
    TextView titleView;
    TextView detailView;
    TextView authorView;
    ImageView downloadedIcon;
    ImageView warningIcon;
    ImageView coverView;
}
