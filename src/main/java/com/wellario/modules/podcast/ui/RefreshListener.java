/*
 * Hands a swipe-to-refresh gesture to the tabs fragment's static refresh, passing false for its
 * flag.
 */
package com.wellario.modules.podcast.ui;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PodcastTabsFragment owner;

    RefreshListener(PodcastTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        PodcastTabsFragment.refresh(owner, false);
    }
}
