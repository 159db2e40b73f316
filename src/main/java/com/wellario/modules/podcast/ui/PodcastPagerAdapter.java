/*
 * Supplies one PodcastHeaderFragment per entry in the owner's pages list, passing the podcast's
 * URL, title and image URL as arguments.
 */
package com.wellario.modules.podcast.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

import com.wellario.modules.podcast.PodcastInfo;

class PodcastPagerAdapter extends FragmentPagerAdapter {
    final PodcastTabsFragment owner;

    PodcastPagerAdapter(PodcastTabsFragment owner, FragmentManager fm) {
        super(fm);
        this.owner = owner;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment gets only strings, not the PodcastInfo itself, so it can be rebuilt from
        // its arguments.
        PodcastInfo podcast = (PodcastInfo) owner.pages.get(position);

        Bundle arguments = new Bundle();
        arguments.putString(PodcastHeaderFragment.ARG_PODCAST_URL, podcast.url);
        arguments.putString(PodcastHeaderFragment.ARG_TITLE, podcast.title);
        arguments.putString(PodcastHeaderFragment.ARG_IMAGE_URL, podcast.imageUrl);
        PodcastHeaderFragment fragment = new PodcastHeaderFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public int getCount() {
        return owner.pages.size();
    }

    // Each load brings new PodcastInfo objects: their headers are made anew
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(owner.pages.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop all current pages on every data change, and
        // with the identity-based ids they come back as fresh headers.
        return POSITION_NONE;
    }

}
