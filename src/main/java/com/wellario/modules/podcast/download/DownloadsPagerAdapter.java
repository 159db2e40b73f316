package com.wellario.modules.podcast.download;

import android.support.v4.app.Fragment;
import android.support.v4.app.ad;

import com.wellario.seattleclouds.R;

class DownloadsPagerAdapter extends ad
{
    final DownloadsTabFragment fragment;

    DownloadsPagerAdapter(DownloadsTabFragment fragment, android.support.v4.app.t fm)
    {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment a(int position)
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
    public int b()
    {
        return 2;
    }

    @Override
    public CharSequence c(int position)
    {
        int titleResId = position == 0 ?
                R.string.podcast_downloaded_page_title : R.string.podcast_downloading_page_title;

        return fragment.a(titleResId);
    }
}
