/*
 * Click handler for a podcast header: it packs the header fragment's podcast URL into a new
 * argument bundle and asks App to show the episodes fragment with it.
 */
package com.wellario.modules.podcast.ui;

import android.os.Bundle;
import android.view.View;

import com.wellario.modules.podcast.PodcastEpisodesFragment;
import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.FragmentInfo;

class HeaderClickListener implements View.OnClickListener {
    final PodcastHeaderFragment owner;

    HeaderClickListener(PodcastHeaderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Bundle arguments = new Bundle();
        // podcastUrl is read at click time, so it is whatever onCreate took from the header's
        // arguments, possibly null.
        arguments.putString(
                "ARG_PODCAST_FEED_URL",
                owner.podcastUrl);
        App.showFragment(new FragmentInfo(
                PodcastEpisodesFragment.class.getName(),
                arguments), owner);
    }
}
