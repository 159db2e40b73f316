/*
 * Refreshes the downloading list on each broadcast it receives by calling the fragment's
 * refreshItems.
 */
package com.wellario.modules.podcast.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadingRefreshReceiver extends BroadcastReceiver
{
    final DownloadingFragment fragment;

    DownloadingRefreshReceiver(DownloadingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        fragment.refreshItems();
    }
}
