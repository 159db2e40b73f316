package com.wellario.modules.facebookfeeds;

import android.widget.ImageView;
import android.widget.TextView;

class FeedItemViews {

    final TextView titleView, subtitleView, detailView;
    final ImageView imageView;

    FeedItemViews(final TextView titleView, final TextView subtitleView, final TextView detailView, final ImageView imageView) {
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
        this.imageView = imageView;
    }
}
