package com.wellario.modules.podcast.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.wellario.modules.podcast.PodcastImageFetcher;
import com.wellario.modules.podcast.PodcastItem;
import com.wellario.modules.podcast.PodcastRegistry;
import com.wellario.modules.podcast.PodcastUtils;
import com.wellario.seattleclouds.BaseListFragment;
import com.wellario.seattleclouds.R;
import com.wellario.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseListFragment
{
    PodcastDownloadService downloadService;
    com.google.android.bitmapfun.t imageLoader;
    android.support.v7.d.a_2 actionMode;

    ArrayList<PodcastItem> downloadedItems = new ArrayList<PodcastItem>();
    ArrayList<PodcastItem> selectedItems = new ArrayList<PodcastItem>();
    ListView listView;

    final android.support.v7.d.b_2 actionModeCallback = new DownloadingActionModeCallback(this);
    final BaseAdapter adapter = new DownloadingItemsAdapter(this);

    private final ServiceConnection serviceConnection = new DownloadingServiceConnection(this);
    private final BroadcastReceiver refreshReceiver = new DownloadingRefreshReceiver(this);
    private LocalBroadcastManager localBroadcastManager;

    private boolean serviceBound;

    @Override
    public void a(Bundle savedInstanceState)
    {
        super.a(savedInstanceState);

        setTitle(R.string.podcast_downloads_page_title);

        localBroadcastManager = LocalBroadcastManager.getInstance(j());

        com.google.android.bitmapfun.r cacheParams =
                new com.google.android.bitmapfun.r(j(), "podcast/thumbnails");
        cacheParams.g = true;
        cacheParams.d = Bitmap.CompressFormat.PNG;
        cacheParams.a(0.05f);
        cacheParams.i = true;
        int thumbnailSize = DisplayUtils.dpToPx(j(), 140.0f);
        imageLoader = new PodcastImageFetcher(j(), thumbnailSize, false);
        imageLoader.b(R.drawable.podcast_cover_placeholder_small);
        imageLoader.a(j().f(), cacheParams);
    }


    @Override
    public void a(View view, Bundle savedInstanceState)
    {
        super.a(view, savedInstanceState);

        listView = a();
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);

        a("No ongoing downloads");

        bindDownloadService();

        a(adapter);

        String intentFilterAction = PodcastDownloadService.getBroadcastAction(j());

        localBroadcastManager.registerReceiver(refreshReceiver, new IntentFilter(intentFilterAction));

        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    void toggleSelection(int position)
    {
        PodcastItem podcastItem = (PodcastItem) adapter.getItem(position);

        if(selectedItems.contains(podcastItem))
        {
            listView.setItemChecked(position, false);
            selectedItems.remove(podcastItem);
        }
        else
        {
            listView.setItemChecked(position, true);
            selectedItems.add(podcastItem);
        }

        if (selectedItems.size() > 0)
        {
            actionMode.d();
        }
        else
        {
            actionMode.c();
        }
    }

    final void refreshItems()
    {
        downloadedItems.clear();
        if (downloadService != null)
        {
            List<PodcastItem> items = downloadService.getQueuedItems();
            if (items != null)
            {
                downloadedItems.addAll(items);
            }
        }
        // Items that failed to download are listed as well
        for (PodcastItem podcastItem : (List<PodcastItem>) PodcastRegistry.getAllItems())
        {
            if (podcastItem.error != null)
            {
                downloadedItems.add(podcastItem);
            }
        }

        if (actionMode != null)
        {
            // Keep only the selections that are still listed
            ArrayList<PodcastItem> tempArray = new ArrayList<PodcastItem>();
            for (PodcastItem podcastItem : downloadedItems)
            {
                if (selectedItems.contains(podcastItem))
                {
                    tempArray.add(podcastItem);
                }
            }

            selectedItems = tempArray;

            if (selectedItems.size() > 0)
            {
                actionMode.d();
            }
            else
            {
                actionMode.c();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void bindDownloadService()
    {
        Intent intent = new Intent(j(), PodcastDownloadService.class);
        j().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
    }

    private void unbindDownloadService()
    {
        if (serviceBound)
        {
            j().unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public void B()
    {
        if (imageLoader != null)
        {
            imageLoader.i();
        }

        super.B();
    }

    @Override
    public void a(ListView l, View view, int posotion, long id)
    {
        super.a(l, view, posotion, id);

        if (actionMode != null)
        {
            toggleSelection(posotion);
        }
        else
        {
            PodcastItem podcastItem = (PodcastItem) adapter.getItem(posotion);
            PodcastUtils.openItem(j(), podcastItem);
        }
    }

    @Override
    public void a(boolean isVisibleToUser)
    {
        super.a(isVisibleToUser);

        if (!isVisibleToUser)
        {
            if (actionMode != null)
            {
                actionMode.c();
            }

            if (imageLoader != null)
            {
                imageLoader.h();
            }
        }
    }

    @Override
    public void g()
    {
        unbindDownloadService();

        localBroadcastManager.unregisterReceiver(refreshReceiver);

        super.g();
    }
}
