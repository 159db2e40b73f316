/*
 * Broadcast receiver that, on any intent, asks the tabs fragment to refresh quietly; the intent's
 * action and extras are ignored.
 */
package com.wellario.modules.podcast.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final PodcastTabsFragment owner;

    RefreshReceiver(PodcastTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PodcastTabsFragment.refreshQuietly(owner, false);
    }
}
