/*
 * Pauses the fragment's image fetcher while the list is flinging and resumes it on any other
 * scroll state, so image loading does not compete with fast scrolling.
 */
package com.wellario.modules.facebookfeeds;

import android.widget.AbsListView;

class FeedScrollListener implements AbsListView.OnScrollListener {

    final FacebookFeedsFragment owner;

    FeedScrollListener(FacebookFeedsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        final boolean flinging = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
        owner.imageFetcher.setPauseWork(flinging);
    }
}
