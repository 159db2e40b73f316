/*
 * Shows the episodes of one podcast feed in a single list. onViewCreated builds the adapter over
 * the episodes list, binds the download service, registers for its local broadcasts and starts a
 * PodcastLoadTask for the feed URL in the arguments. The task reports back through showLoading,
 * showError and showPodcasts. Each broadcast only redraws the rows, so describe reads the download
 * state again for every row. onDestroyView unbinds and unregisters, which must pair with what
 * onViewCreated set up.
 */
package com.wellario.modules.podcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellario.modules.podcast.download.DownloadServiceBinder;
import com.wellario.modules.podcast.download.DownloadsTabFragment;
import com.wellario.modules.podcast.download.PodcastDownloadService;
import com.wellario.modules.podcast.ui.PodcastLoadListener;
import com.wellario.modules.podcast.ui.PodcastLoadTask;
import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.BaseListFragment;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.R;

import java.util.ArrayList;
import java.util.Collections;

/** One podcast's episodes, newest first. Tap plays an episode; its context menu downloads it. */
public class PodcastEpisodesFragment extends BaseListFragment implements PodcastLoadListener {
    /**
     * Backing list of the adapter. It is changed in place, so the adapter sees new content after
     * notifyDataSetChanged.
     */
    private final ArrayList<PodcastItem> episodes = new ArrayList<PodcastItem>();
    private ArrayAdapter<PodcastItem> adapter;
    /**
     * Null until the binding connects and again after a disconnect; every use checks it.
     */
    PodcastDownloadService downloadService;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            downloadService = ((DownloadServiceBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
        }
    };

    /**
     * Fires on each queue change the download service broadcasts, so the status text of every row
     * is rebuilt.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ArrayAdapter<PodcastItem>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, episodes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView first puts the item's toString() into text1; the title then
                // overwrites it.
                View row = super.getView(position, convertView, parent);
                PodcastItem item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.title);
                ((TextView) row.findViewById(android.R.id.text2)).setText(describe(item));
                return row;
            }
        };
        setListAdapter(adapter);
        registerForContextMenu(getListView());

        // BIND_AUTO_CREATE creates the service if it is not running. Binding is asynchronous, so
        // downloadService stays null for a moment after this call.
        getActivity().bindService(new Intent(getActivity(), PodcastDownloadService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver,
                new IntentFilter(PodcastDownloadService.getBroadcastAction(getActivity())));

        // Results can arrive after the view is gone, which is why showError and showPodcasts check
        // getView().
        new PodcastLoadTask(getActivity(), this, true).execute(getArguments().getString("ARG_PODCAST_FEED_URL"));
    }

    private String describe(PodcastItem item) {
        // The date text is empty when the feed had no parseable pubDate, because getFormattedDate
        // cannot format null. A downloaded row reads "<date> · " followed by the downloaded label.
        String text = item.publishedDate != null ? item.getFormattedDate(getActivity()) : "";
        // A file on disk is checked before the queue, so a downloaded item never shows as
        // downloading.
        if (item.isDownloaded()) {
            text += " · " + getString(R.string.podcast_downloaded);
        } else if (downloadService != null && downloadService.isDownloading(item)) {
            text += " · " + getString(R.string.podcast_downloading);
        }
        return text;
    }

    @Override
    public void onDestroyView() {
        getActivity().unbindService(serviceConnection);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadReceiver);
        super.onDestroyView();
    }

    @Override
    public void showLoading() {
        setListShown(false);
    }

    @Override
    public void showError(String message) {
        // Toasts only while the view exists.
        if (getView() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showPodcasts(ArrayList podcasts, boolean restored) {
        if (getView() == null) {
            return;
        }
        // Episodes of every podcast and category are merged into one list, and the activity title
        // ends up as the last podcast's title.
        episodes.clear();
        for (Object podcast : podcasts) {
            getActivity().setTitle(((PodcastInfo) podcast).title);
            for (Object category : ((PodcastInfo) podcast).categories) {
                episodes.addAll(((PodcastCategory) category).items);
            }
        }
        // The merge across categories breaks their own ordering, so the whole list is sorted
        // again; episodes without a date go last through newestFirst.
        Collections.sort(episodes, (a, b) -> PodcastFetcher.newestFirst(a.publishedDate, b.publishedDate));
        adapter.notifyDataSetChanged();
        setListShown(true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        PodcastUtils.openItem(getActivity(), episodes.get(position));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(Menu.NONE, R.id.podcast_download, Menu.NONE, R.string.podcast_download);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // While the service is not connected, the menu item is not handled and passes to super.
        if (item.getItemId() == R.id.podcast_download && downloadService != null) {
            int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
            // the download notification needs this permission from API 33
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getActivity(),
                    "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                // The permission request is asynchronous, and the download below is queued without
                // waiting for the answer.
                requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
            }
            // downloadItems skips items that are already queued or already on disk, so a repeated
            // request does nothing.
            downloadService.downloadItems(Collections.singletonList(episodes.get(position)));
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.podcast_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.podcast_downloads) {
            // Opens the downloads screen as a new fragment with empty arguments.
            App.showFragment(new FragmentInfo(DownloadsTabFragment.class.getName(), new Bundle()), this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
