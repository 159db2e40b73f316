package com.wellario.modules.podcast.ui;

import android.support.v4.widget.bo;

class RefreshListener implements bo {
    final PodcastTabsFragment owner;

    RefreshListener(PodcastTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        PodcastTabsFragment.refresh(owner, false);
    }
}
