/*
 * Lists the podcast items that are already downloaded, newest first, and lets the user select
 * several of them through a contextual action mode. The view binds PodcastDownloadService and
 * registers a helper receiver for the service's broadcast action in onViewCreated, and undoes both
 * in onDestroyView. selectedItems, actionMode and listView are shared with the listener, callback,
 * receiver and adapter helpers, which all receive this fragment.
 */
package com.wellario.modules.podcast.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import java.util.Collections;

public class DownloadedItemsFragment extends BaseListFragment {
    final BaseAdapter adapter;
    ArrayList<PodcastItem> downloadedItems;
    com.google.android.bitmapfun.ImageFetcher imageWorker;
    /**
     * True only between bindDownloadService and unbindDownloadService; unbinding a connection that
     * was never bound throws IllegalArgumentException.
     */
    private boolean serviceBound;
    PodcastDownloadService downloadService;
    /**
     * Holds items rather than positions, so contains and remove match by PodcastItem equality.
     */
    ArrayList<PodcastItem> selectedItems;
    /**
     * Non-null only while the contextual mode is showing; taps and long presses check it to choose
     * between selecting and opening.
     */
    android.support.v7.view.ActionMode actionMode;
    private android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    final android.support.v7.view.ActionMode.Callback actionModeCallback;
    private final BroadcastReceiver downloadReceiver;
    private final ServiceConnection serviceConnection;
    ListView listView;

    public DownloadedItemsFragment() {
        downloadedItems = new ArrayList();
        selectedItems = new ArrayList();
        actionModeCallback = new DownloadedActionModeCallback(this);
        downloadReceiver = new DownloadedRefreshReceiver(this);
        adapter = new DownloadedItemsAdapter(this);
        serviceConnection = new DownloadedServiceConnection(this);
    }

    private void unbindDownloadService() {
        if (serviceBound) {
            getActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Rebuilds the list from every registry item that reports itself downloaded, sorts it, then
     * refreshes the mode menu and the adapter.
     */
    final void reloadDownloads() {
        downloadedItems.clear();

        for (PodcastItem item : PodcastRegistry.getAllItems()) {
            if (item.isDownloaded()) {
                downloadedItems.add(item);
            }
        }

        Collections.sort(downloadedItems, new DownloadDateComparator(this));

        if (actionMode != null) {
            // Invalidating makes the action mode prepare its menu again for the new data.
            actionMode.invalidate();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Precondition: actionMode is non-null, because it is used without a check.
     */
    void toggleSelection(int position) {
        PodcastItem item = (PodcastItem) adapter.getItem(position);

        if (selectedItems.contains(item)) {
            listView.setItemChecked(position, false);
            selectedItems.remove(item);
        } else {
            listView.setItemChecked(position, true);
            selectedItems.add(item);
        }

        // For example, checking a second row leaves a size of 2 and refreshes the menu; unchecking
        // the only selected row leaves 0 and ends the mode.
        if (selectedItems.size() > 0) {
            actionMode.invalidate();
        } else {
            actionMode.finish();
        }
    }

    private void bindDownloadService() {
        Intent serviceIntent = new Intent(getActivity(), PodcastDownloadService.class);
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Set straight after the bind request, whatever bindService returns.
        serviceBound = true;
    }

    @Override
    public void onDestroy() {
        if (imageWorker != null) {
            imageWorker.closeCache();
        }
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.podcast_downloads_page_title);

        localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(getActivity());

        // Thumbnails are cached on disk as PNG under "podcast/thumbnails", with a memory cache
        // sized by a 0.05 fraction.
        com.google.android.bitmapfun.ImageCache.ImageCacheParams cacheParams = new com.google.android.bitmapfun.ImageCache.ImageCacheParams(getActivity(), "podcast/thumbnails");
        cacheParams.diskCacheEnabled = true;
        cacheParams.compressFormat = Bitmap.CompressFormat.PNG;
        cacheParams.setMemCacheSizePercent(0.05f);
        cacheParams.initDiskCacheOnCreate = true;

        // Converts 140 dp to pixels for this screen, for example 280 px at density 2.0.
        int size = AppUtils.dpToPx(getActivity(), 140f);
        imageWorker = new PodcastImageFetcher(getActivity(), size, false);
        imageWorker.setLoadingImage(R.drawable.podcast_cover_placeholder_small);
        imageWorker.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        listView = getListView();
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);

        setEmptyText("No downloads");

        listView.setOnItemLongClickListener(new DownloadItemLongClickListener(this));

        // The service is bound and the data loaded before the adapter is attached, so the list
        // shows rows on its first draw.
        bindDownloadService();
        reloadDownloads();

        setListAdapter(adapter);

        // Registered here and unregistered in onDestroyView, so the receiver lives as long as the
        // view.
        localBroadcastManager.registerReceiver(downloadReceiver,
                new IntentFilter(PodcastDownloadService.getBroadcastAction(getActivity())));
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // While the mode is open, a tap toggles selection instead of opening the item.
        if (actionMode != null) {
            toggleSelection(position);
        } else {
            PodcastItem item = (PodcastItem) adapter.getItem(position);
            PodcastUtils.openItem(getActivity(), item);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the page is hidden, any open selection mode ends and cached thumbnails are flushed.
        if (!isVisibleToUser) {
            if (actionMode != null) {
                actionMode.finish();
            }
            if (imageWorker != null) {
                imageWorker.flushCache();
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Both undo steps run before super, matching the setup done in onViewCreated.
        unbindDownloadService();

        localBroadcastManager.unregisterReceiver(downloadReceiver);

        super.onDestroyView();
    }
}
