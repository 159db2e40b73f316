/*
 * Posted action that syncs the refresh spinner with the owner, spinning only while loading is set
 * or a load task exists.
 */
package com.wellario.modules.podcast.ui;

class RefreshRunnable implements Runnable {
    final PodcastTabsFragment owner;

    RefreshRunnable(PodcastTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshLayout.setRefreshing(owner.loading || owner.loadTask != null); // the load may be over already
    }
}
