/*
 * Tracks the service binding for the downloading fragment and refreshes the list on both connect
 * and disconnect, since queued items come from the service; after a disconnect only failed items
 * stay listed.
 */
package com.wellario.modules.podcast.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DownloadingServiceConnection implements ServiceConnection
{
    final DownloadingFragment fragment;

    DownloadingServiceConnection(DownloadingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        fragment.downloadService = ((DownloadServiceBinder) binder).getService();
        fragment.refreshItems();
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        fragment.downloadService = null;
        fragment.refreshItems();
    }
}
