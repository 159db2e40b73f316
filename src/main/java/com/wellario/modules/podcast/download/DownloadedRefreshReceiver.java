/*
 * Reloads the downloaded list on each broadcast it receives by calling the fragment's
 * reloadDownloads.
 */
package com.wellario.modules.podcast.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadedRefreshReceiver extends BroadcastReceiver
{
    final DownloadedItemsFragment fragment;

    DownloadedRefreshReceiver(DownloadedItemsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        fragment.reloadDownloads();
    }
}
