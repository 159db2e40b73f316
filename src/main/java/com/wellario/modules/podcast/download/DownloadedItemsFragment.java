package com.wellario.modules.podcast.download;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.wellario.modules.podcast.PodcastFetcher;
import com.wellario.modules.podcast.PodcastImageFetcher;
import com.wellario.modules.podcast.PodcastItem;
import com.wellario.modules.podcast.PodcastStore;
import com.wellario.seattleclouds.BaseListFragment;
import com.wellario.seattleclouds.R;
import com.wellario.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadedItemsFragment extends BaseListFragment {
    final BaseAdapter adapter;
    ArrayList downloadedItems;
    com.google.android.bitmapfun.t imageWorker;
    private boolean serviceBound;
    PodcastDownloadService downloadService;
    ArrayList selectedItems;
    android.support.v7.d.a_2 actionMode;
    private android.support.v4.content.o localBroadcastManager;
    final android.support.v7.d.b_2 actionModeCallback;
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
            j().unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    final void reloadDownloads() {
        downloadedItems.clear();

        for (PodcastItem item : (List<PodcastItem>) PodcastStore.getItems()) {
            if (item.isDownloaded()) {
                downloadedItems.add(item);
            }
        }

        Collections.sort(downloadedItems, new DownloadDateComparator(this));

        if (actionMode != null) {
            actionMode.d();
        }

        adapter.notifyDataSetChanged();
    }

    void toggleSelection(int position) {
        PodcastItem item = (PodcastItem) adapter.getItem(position);

        if (selectedItems.contains(item)) {
            listView.setItemChecked(position, false);
            selectedItems.remove(item);
        } else {
            listView.setItemChecked(position, true);
            selectedItems.add(item);
        }

        if (selectedItems.size() > 0) {
            actionMode.d();
        } else {
            actionMode.c();
        }
    }

    private void bindDownloadService() {
        Intent serviceIntent = new Intent(j(), PodcastDownloadService.class);
        j().bindService(serviceIntent, serviceConnection, 1);
        serviceBound = true;
    }

    @Override
    public void B() {
        if (imageWorker != null) {
            imageWorker.i();
        }
        super.B();
    }


    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        c(R.string.podcast_downloads_page_title);

        localBroadcastManager = android.support.v4.content.o.a(j());

        com.google.android.bitmapfun.r cacheParams = new com.google.android.bitmapfun.r(j(), "podcast/thumbnails");
        cacheParams.g = true;
        cacheParams.d = Bitmap.CompressFormat.PNG;
        cacheParams.a(0.05f);
        cacheParams.i = true;

        int size = AppUtils.dpToPx(j(), 140f);
        imageWorker = new PodcastImageFetcher(j(), size, false);
        imageWorker.b(R.drawable.podcast_cover_placeholder_small);
        imageWorker.a(j().f(), cacheParams);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        f(true);

        listView = a();
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);

        a("No downloads");

        listView.setOnItemLongClickListener(new DownloadItemLongClickListener(this));

        bindDownloadService();
        reloadDownloads();

        a(adapter);

        localBroadcastManager.a(downloadReceiver,
                new IntentFilter(PodcastDownloadService.getBroadcastAction(j())));
    }


    @Override
    public void a(ListView b, View v, int position, long id) {
        super.a(b, v, position, id);

        if (actionMode != null) {
            toggleSelection(position);
        } else {
            PodcastItem item = (PodcastItem) adapter.getItem(position);
            PodcastFetcher.openItem(j(), item);
        }
    }

    @Override
    public void a(boolean isGoingToVisible) {
        super.a(isGoingToVisible);

        if (!isGoingToVisible) {
            if (actionMode != null) {
                actionMode.c();
            }
            if (imageWorker != null) {
                imageWorker.h();
            }
        }
    }


    @Override
    public void g() {
        unbindDownloadService();

        localBroadcastManager.a(downloadReceiver);

        super.g();
    }
}
