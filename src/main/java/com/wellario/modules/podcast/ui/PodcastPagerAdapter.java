package com.wellario.modules.podcast.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ab;
import android.support.v4.app.t;

import com.wellario.modules.podcast.PodcastInfo;

class PodcastPagerAdapter extends ab {
    final PodcastTabsFragment owner;

    PodcastPagerAdapter(PodcastTabsFragment owner, t fm) {
        super(fm);
        this.owner = owner;
    }

    @Override
    public Fragment a(int position) {
        PodcastInfo podcast = (PodcastInfo) owner.pages.get(position);

        Bundle arguments = new Bundle();
        arguments.putString(PodcastHeaderFragment.ARG_PODCAST_URL, podcast.url);
        arguments.putString(PodcastHeaderFragment.ARG_TITLE, podcast.title);
        arguments.putString(PodcastHeaderFragment.ARG_IMAGE_URL, podcast.imageUrl);
        PodcastHeaderFragment fragment = new PodcastHeaderFragment();
        fragment.g(arguments);

        return fragment;
    }

    @Override
    public int b() {
        return owner.pages.size();
    }

}
