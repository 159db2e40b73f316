package com.wellario.modules.podcast.tasks;

import java.util.ArrayList;

public interface ListLoadCallback {
    /** The rows (PodcastListItem) are built; called on the UI thread. */
    void onListLoaded(ArrayList list);
}
