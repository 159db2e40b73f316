/*
 * Caches the six child views of one downloading-list row so a recycled row skips repeated
 * findViewById lookups.
 */
package com.wellario.modules.podcast.download;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class DownloadingItemViewHolder
{
    TextView titleView;
    TextView detailView;
    TextView authorView;
    ImageView imageView;
    ImageButton warningButton;
    ProgressBar progressBar;
}
