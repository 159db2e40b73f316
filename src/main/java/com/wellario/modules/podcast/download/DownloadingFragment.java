/*
 * Lists podcast items that are queued in the download service or carry a download error, and lets
 * the user select several of them in an action mode to share, cancel or retry. When the view is
 * created it binds the service and listens for the service's local broadcasts. The service
 * connection and each broadcast both call refreshItems, which rebuilds downloadingItems and prunes
 * selectedItems before the adapter redraws. The adapter, action mode callback and listeners read
 * and write its package-private fields directly, and onDestroyView undoes the binding and the
 * receiver.
 */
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
import com.wellario.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseListFragment
{
    /**
     * Null until the service connects and again after it disconnects; each use here checks it
     * first.
     */
    PodcastDownloadService downloadService;
    com.google.android.bitmapfun.ImageFetcher imageLoader;
    /**
     * Non-null only while the contextual action mode is open; clicks and refreshes branch on it.
     */
    android.support.v7.view.ActionMode actionMode;

    ArrayList<PodcastItem> downloadingItems = new ArrayList<PodcastItem>();
    /**
     * refreshItems may replace this list with a new object, so other classes read the field again
     * each time instead of keeping a reference.
     */
    ArrayList<PodcastItem> selectedItems = new ArrayList<PodcastItem>();
    ListView listView;

    final android.support.v7.view.ActionMode.Callback actionModeCallback = new DownloadingActionModeCallback(this);
    final BaseAdapter adapter = new DownloadingItemsAdapter(this);

    private final ServiceConnection serviceConnection = new DownloadingServiceConnection(this);
    private final BroadcastReceiver refreshReceiver = new DownloadingRefreshReceiver(this);
    private LocalBroadcastManager localBroadcastManager;

    private boolean serviceBound;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(R.string.podcast_downloads_page_title);

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        com.google.android.bitmapfun.ImageCache.ImageCacheParams cacheParams =
                new com.google.android.bitmapfun.ImageCache.ImageCacheParams(getActivity(), "podcast/thumbnails");
        cacheParams.diskCacheEnabled = true;
        cacheParams.compressFormat = Bitmap.CompressFormat.PNG;
        // Thumbnails use a 0.05 share of memory plus a PNG disk cache under podcast/thumbnails
        // that is opened as soon as the cache is created.
        cacheParams.setMemCacheSizePercent(0.05f);
        cacheParams.initDiskCacheOnCreate = true;
        int thumbnailSize = AppUtils.dpToPx(getActivity(), 140.0f);
        imageLoader = new PodcastImageFetcher(getActivity(), thumbnailSize, false);
        imageLoader.setLoadingImage(R.drawable.podcast_cover_placeholder_small);
        imageLoader.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        listView = getListView();
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);

        setEmptyText("No ongoing downloads");

        // The bind is paired with the unbind in onDestroyView; until the connection's refresh
        // runs, no queued items are listed.
        bindDownloadService();

        setListAdapter(adapter);

        localBroadcastManager.registerReceiver(refreshReceiver,
                new IntentFilter(PodcastDownloadService.getBroadcastAction(getActivity())));

        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    /**
     * Flips one row's checked state and its membership in selectedItems, and requires an open
     * action mode. An empty selection finishes the mode; any other invalidates it so share and
     * retry visibility update. For example, with selection {A}, toggling A leaves size 0 and the
     * mode ends.
     */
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
            actionMode.invalidate();
        }
        else
        {
            actionMode.finish();
        }
    }

    /**
     * Rebuilds the list from scratch on each call: items queued in the service come first, then
     * every registry item that has an error.
     */
    final void refreshItems()
    {
        downloadingItems.clear();
        if (downloadService != null)
        {
            List<PodcastItem> items = downloadService.getQueuedItems();
            if (items != null)
            {
                downloadingItems.addAll(items);
            }
        }
        // Items that failed to download are listed as well
        for (PodcastItem podcastItem : PodcastRegistry.getAllItems())
        {
            if (podcastItem.error != null)
            {
                downloadingItems.add(podcastItem);
            }
        }

        if (actionMode != null)
        {
            // Keep only the selections that are still listed
            ArrayList<PodcastItem> tempArray = new ArrayList<PodcastItem>();
            // Filtering in list order keeps each still-listed selected item. For example, if A and
            // B are selected and A has left the list, {B} remains and the mode is invalidated; if
            // no selection remains, the mode finishes.
            for (PodcastItem podcastItem : downloadingItems)
            {
                if (selectedItems.contains(podcastItem))
                {
                    tempArray.add(podcastItem);
                }
            }

            selectedItems = tempArray;

            if (selectedItems.size() > 0)
            {
                actionMode.invalidate();
            }
            else
            {
                actionMode.finish();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void bindDownloadService()
    {
        Intent intent = new Intent(getActivity(), PodcastDownloadService.class);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // The flag lets unbindDownloadService skip unbindService when no bind was made.
        serviceBound = true;
    }

    private void unbindDownloadService()
    {
        if (serviceBound)
        {
            getActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public void onDestroy()
    {
        if (imageLoader != null)
        {
            // Closes the thumbnail cache that onCreate opened.
            imageLoader.closeCache();
        }

        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView l, View view, int position, long id)
    {
        super.onListItemClick(l, view, position, id);

        // In action mode a tap toggles the row's selection instead of opening the item.
        if (actionMode != null)
        {
            toggleSelection(position);
        }
        else
        {
            PodcastItem podcastItem = (PodcastItem) adapter.getItem(position);
            PodcastUtils.openItem(getActivity(), podcastItem);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // When the pager moves this page out of view, any open action mode ends and the image
        // cache is flushed.
        if (!isVisibleToUser)
        {
            if (actionMode != null)
            {
                actionMode.finish();
            }

            if (imageLoader != null)
            {
                imageLoader.flushCache();
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        unbindDownloadService();

        localBroadcastManager.unregisterReceiver(refreshReceiver);

        super.onDestroyView();
    }
}
