/*
 * Flattens the podcast pages into one list of rows on a background thread and hands it to the
 * callback on the UI thread. For each page and each of its categories it adds a header row
 * carrying the episode count, the page image and the URL, then adds one row per episode with its
 * date, author, image, download mark and warning mark. The warning comes from finding the episode
 * among the registry's items and checking that entry's error. The constructor copies the page
 * list, so later additions or removals by the caller do not change the set of pages this task
 * walks.
 */
package com.wellario.modules.podcast.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.wellario.modules.podcast.PodcastCategory;
import com.wellario.modules.podcast.PodcastInfo;
import com.wellario.modules.podcast.PodcastItem;
import com.wellario.modules.podcast.PodcastListItem;
import com.wellario.modules.podcast.PodcastRegistry;
import com.wellario.seattleclouds.R;

import java.util.ArrayList;
import java.util.List;

/** Builds the overview rows from the podcasts: per category a row, then its episodes with their download marks. */
public class PodcastListTask extends AsyncTask<Void, Void, ArrayList> {
    private final Context context;
    private final List pages;
    private final ListLoadCallback callback;

    public PodcastListTask(Context context, List pages, ListLoadCallback callback) {
        this.context = context;
        this.pages = new ArrayList(pages);
        this.callback = callback;
    }

    @Override
    protected ArrayList doInBackground(Void... ignore) {
        // The registry is fetched once per run and searched for every episode.
        List<PodcastItem> registry = PodcastRegistry.getAllItems();
        ArrayList<PodcastListItem> rows = new ArrayList<PodcastListItem>();
        for (Object page : pages) {
            PodcastInfo podcast = (PodcastInfo) page;
            for (Object c : podcast.categories) {
                PodcastCategory category = (PodcastCategory) c;
                PodcastListItem row = new PodcastListItem();
                row.title = category.title;
                // The page title is shown as detail only when it differs from the category title,
                // so a single category named like its podcast shows no repeated text.
                row.detail = podcast.title.equals(category.title) ? null : podcast.title;
                row.author = context.getString(R.string.podcast_episode_count, category.items.size());
                row.imageUrl = podcast.imageUrl;
                row.url = podcast.url;
                rows.add(row);
                for (PodcastItem item : category.items) {
                    row = new PodcastListItem();
                    row.item = item;
                    row.title = item.title;
                    row.detail = item.publishedDate != null ? item.getFormattedDate(context) : null;
                    row.author = item.author;
                    row.imageUrl = item.getAnyImageUrl();
                    row.downloaded = item.isDownloaded();
                    // indexOf matches with equals, so the warning is set only when an equal
                    // registry entry exists and that entry has a non-null error.
                    int index = registry.indexOf(item);
                    row.warning = index >= 0 && registry.get(index).error != null;
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    @Override
    protected void onPostExecute(ArrayList rows) {
        callback.onListLoaded(rows);
    }
}
