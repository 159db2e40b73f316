/*
 * Pauses the fragment's image fetcher while the comments list is flinging, and resumes it for any
 * other scroll state such as idle or touch scrolling.
 */
package com.wellario.modules.facebookfeeds;

import android.widget.AbsListView;

class CommentsScrollListener implements AbsListView.OnScrollListener {

    final FacebookFeedCommentsFragment fragment;

    CommentsScrollListener(FacebookFeedCommentsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Left empty; only scroll state changes affect image loading.
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        final boolean flinging = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);

        fragment.imageFetcher.setPauseWork(flinging);
    }
}
