/*
 * Supplies the two pages of the downloads pager. Position 0 is the downloaded list and any other
 * position is the downloading list, each created new when the pager asks, and tab titles come from
 * string resources through the host fragment.
 */
package com.wellario.modules.podcast.download;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.wellario.seattleclouds.R;

class DownloadsPagerAdapter extends FragmentStatePagerAdapter
{
    final DownloadsTabFragment fragment;

    DownloadsPagerAdapter(DownloadsTabFragment fragment, android.support.v4.app.FragmentManager fm)
    {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment f;
        if(position == 0)
        {
            f = new DownloadedItemsFragment();
        }
        else
        {
            f = new DownloadingFragment();
        }

        return f;
    }

    @Override
    public int getCount()
    {
        // Fixed at two, so the pager only requests positions 0 and 1.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        int titleResId = position == 0 ?
                R.string.podcast_downloaded_page_title : R.string.podcast_downloading_page_title;

        return fragment.getString(titleResId);
    }
}
