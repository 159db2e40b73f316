/*
 * Shows one header page per podcast feed and a list of episode rows, filled in two stages. refresh
 * runs PodcastLoadTask on the feed URLs from the arguments, and that task reports back through
 * showLoading, showError and showPodcasts. showPodcasts stores the podcasts in pages, then
 * refreshQuietly runs PodcastListTask over those pages to build the rows, which LoadCallback
 * receives. The package-level fields (loadTask, items, pages, loading, the adapters) are shared
 * with those helper classes. A download-service broadcast receiver is registered only while the
 * view exists, from onViewCreated to onDestroyView.
 */
package com.wellario.modules.podcast.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.wellario.modules.podcast.PodcastEpisodesFragment;
import com.wellario.modules.podcast.PodcastImageFetcher;
import com.wellario.modules.podcast.PodcastListItem;
import com.wellario.modules.podcast.PodcastUtils;
import com.wellario.modules.podcast.download.DownloadsTabFragment;
import com.wellario.modules.podcast.download.PodcastDownloadService;
import com.wellario.modules.podcast.tasks.PodcastListTask;
import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.R;
import com.wellario.util.AppUtils;
import com.wellario.widget.MultiSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/** The podcast page: a header pager with one page per podcast and the list of their episodes. */
public class PodcastTabsFragment extends BaseFragment implements PodcastLoadListener, AdapterView.OnItemClickListener {
    /** The page's RSS feed URLs, separated by spaces or commas. */
    public static final String ARG_PODCAST_FEED_URLS = "ARG_PODCAST_FEED_URLS";

    PodcastListTask loadTask;
    ArrayList items = new ArrayList();
    List pages = new ArrayList();
    SwipeRefreshLayout refreshLayout;
    BaseAdapter listAdapter;
    com.google.android.bitmapfun.ImageFetcher imageLoader;

    private PodcastPagerAdapter pagerAdapter;
    private final BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
    boolean loading;
    private boolean loaded;

    /**
     * The argument is trimmed and then split on runs of whitespace or commas, so "a, b  c" gives
     * the three URLs "a", "b" and "c". The last argument, useCache, is passed straight to the load
     * task.
     */
    static void refresh(PodcastTabsFragment fragment, boolean useCache) {
        String feeds = fragment.getArguments().getString(ARG_PODCAST_FEED_URLS, "");
        new PodcastLoadTask(fragment.getActivity(), fragment, useCache).execute(feeds.trim().split("[\\s,]+"));
    }

    /**
     * Any list task still running is cancelled first, so only the newest one builds rows from the
     * current pages. The task gets the application context, which outlives the activity. The
     * rebuild flag goes to LoadCallback unchanged.
     */
    static void refreshQuietly(PodcastTabsFragment fragment, boolean rebuild) {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = new PodcastListTask(fragment.getActivity().getApplicationContext(), fragment.pages,
                new LoadCallback(fragment, rebuild));
        fragment.loadTask.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Thumbnails are cached on disk under "podcast/thumbnails" as PNG, with 5% of the app's
        // memory for the in-memory cache. The disk cache is opened at once rather than on first
        // use.
        com.google.android.bitmapfun.ImageCache.ImageCacheParams cacheParams =
                new com.google.android.bitmapfun.ImageCache.ImageCacheParams(getActivity(), "podcast/thumbnails");
        cacheParams.diskCacheEnabled = true;
        cacheParams.compressFormat = Bitmap.CompressFormat.PNG;
        cacheParams.setMemCacheSizePercent(0.05f);
        cacheParams.initDiskCacheOnCreate = true;
        // Thumbnails are fetched at 140 dp converted to pixels for this screen. The cache is
        // released again in onDestroy.
        imageLoader = new PodcastImageFetcher(getActivity(), AppUtils.dpToPx(getActivity(), 140.0f), false);
        imageLoader.setLoadingImage(R.drawable.podcast_cover_placeholder_small);
        imageLoader.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_podcast_tabs, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        ((MultiSwipeRefreshLayout) refreshLayout).setSwipeableChildren(R.id.listView);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        ViewPager pager = (ViewPager) view.findViewById(R.id.headerPager);
        pagerAdapter = new PodcastPagerAdapter(this, getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new PagerPageChangeListener(this));

        ListView listView = (ListView) view.findViewById(R.id.listView);
        listAdapter = new PodcastListAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver,
                new IntentFilter(PodcastDownloadService.getBroadcastAction(getActivity())));
        // loaded lives on the fragment rather than the view, so only the first view triggers the
        // cached load. A recreated view only restarts the spinner when a load or list task is
        // still pending, and posting defers that until after layout.
        if (!loaded) {
            loaded = true;
            refresh(this, true);
        } else if (loading || loadTask != null) {
            refreshLayout.post(new RefreshRunnable(this));
        }
    }

    @Override
    public void onDestroyView() {
        // This undoes the registration made in onViewCreated, so no broadcast reaches a fragment
        // without a view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The list task is cancelled before the image cache it may be reading from is closed.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        imageLoader.closeCache();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.podcast_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.podcast_downloads) {
            App.showFragment(new FragmentInfo(DownloadsTabFragment.class.getName(), new Bundle()), this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // items holds PodcastListItem rows in list order. A row with an item opens that episode.
        // Any other row opens its url as a category, posted to run after the click has been
        // handled.
        PodcastListItem row = (PodcastListItem) items.get(position);
        if (row.item != null) {
            PodcastUtils.openItem(getActivity(), row.item);
        } else {
            new Handler().post(new CategoryOpener(this, row.url));
        }
    }

    void openCategory(String url) {
        Bundle arguments = new Bundle();
        // The episodes page reads its feed from this key, which differs from
        // ARG_PODCAST_FEED_URLS.
        arguments.putString("ARG_PODCAST_FEED_URL", url);
        App.showFragment(new FragmentInfo(PodcastEpisodesFragment.class.getName(), arguments), this);
    }

    void updatePager() {
        pagerAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        loading = true;
        // The spinner is started through post so it takes effect after the refresh layout has been
        // laid out.
        refreshLayout.post(new RefreshStarter(this));
    }

    @Override
    public void showError(String message) {
        // The load can finish after the fragment has been detached, when getActivity() would give
        // no context for the toast.
        if (isAdded()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showPodcasts(ArrayList podcasts, boolean restored) {
        // loading is cleared even when the fragment is detached, so a later view does not restart
        // the spinner for a load that has already finished.
        loading = false;
        if (isAdded()) {
            // The pages are replaced first, because the list task started next reads
            // fragment.pages.
            pages = podcasts;
            pagerAdapter.notifyDataSetChanged(); // the pager reads pages at its next layout
            refreshQuietly(this, true);
        }
    }
}
