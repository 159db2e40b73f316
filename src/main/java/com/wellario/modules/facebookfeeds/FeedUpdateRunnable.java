/*
 * Runs on the UI thread after feeds are parsed: stops the refresh indicator, shows a no-feeds
 * message when the list is empty, then rebuilds the feed list from the items.
 */
package com.wellario.modules.facebookfeeds;

import android.view.View;

import com.wellario.seattleclouds.R;

class FeedUpdateRunnable implements Runnable {

    final FeedResponseCallback owner;

    FeedUpdateRunnable(FeedResponseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.setRefreshing(false);
        if (owner.owner.feedItems.size() == 0) {
            owner.owner.emptyText.setText(R.string.facebook_feeds_no_feeds_message);
            owner.owner.emptyText.setVisibility(View.VISIBLE);
        }
        owner.owner.setupFeedList(owner.owner.feedItems);
    }
}
