/*
 * Clears the fragment's refreshing state, reaching the fragment through the callback that posted
 * this runnable.
 */
package com.wellario.modules.facebookfeeds;

class HideFeedLoadingRunnable implements Runnable {

    final FeedResponseCallback owner;

    HideFeedLoadingRunnable(FeedResponseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.setRefreshing(false);
    }
}
