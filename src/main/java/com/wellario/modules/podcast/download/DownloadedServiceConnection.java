/*
 * Keeps the fragment's downloadService field in step with the binding: it is set from the
 * DownloadServiceBinder on connect and cleared on disconnect, so users must check it for null.
 */
package com.wellario.modules.podcast.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DownloadedServiceConnection implements ServiceConnection
{
    final DownloadedItemsFragment fragment;

    DownloadedServiceConnection(DownloadedItemsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder)
    {
        fragment.downloadService = ((DownloadServiceBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName className)
    {
        fragment.downloadService = null;
    }
}
