/*
 * Receives a finished list load for the tabs fragment, stores the list on the owner and stops the
 * refresh spinner.
 */
package com.wellario.modules.podcast.ui;

import java.util.ArrayList;

import com.wellario.modules.podcast.tasks.ListLoadCallback;

class LoadCallback implements ListLoadCallback {

    private final boolean mRefresh;

    final PodcastTabsFragment owner;

    LoadCallback(PodcastTabsFragment owner, boolean refresh) {
        this.owner = owner;
        mRefresh = refresh;
    }

    @Override
    public void onListLoaded(ArrayList list) {
        // Clearing loadTask lets the refresh indicator and later refreshes see that no load is
        // running.
        owner.loadTask = null;
        owner.items = list;
        owner.refreshLayout.setRefreshing(false);
        // With refresh set, the pager is rebuilt from the new items; otherwise the list adapter
        // just redraws from owner.items.
        if (mRefresh) {
            owner.updatePager();
        } else {
            owner.listAdapter.notifyDataSetChanged();
        }
    }
}
