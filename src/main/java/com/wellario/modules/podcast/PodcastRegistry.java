/*
 * Keeps a map from feed URL to registry, loaded lazily from a file in PodcastFetcher's "registry"
 * directory. Every change writes the whole map back to that file. All access to the map and the
 * item lists synchronizes on the class.
 */
package com.wellario.modules.podcast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The stored record of the episodes the download service handled (downloaded or failed), one entry per feed. */
public class PodcastRegistry implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A cached copy of the map, loaded again whenever the computed file differs from loadedFrom.
     */
    private static HashMap<String, PodcastRegistry> podcasts;
    private static File loadedFrom;

    private final ArrayList<PodcastItem> items = new ArrayList<PodcastItem>();

    @SuppressWarnings("unchecked")
    private static HashMap<String, PodcastRegistry> podcasts() {
        File file = new File(PodcastFetcher.getDir("registry"), "downloads");
        // Reloads when nothing is loaded yet or when getDir now yields another file.
        if (podcasts == null || !file.equals(loadedFrom)) {
            loadedFrom = file;
            podcasts = (HashMap<String, PodcastRegistry>) PodcastFetcher.readObject(file);
            // A missing or unreadable file starts an empty map.
            if (podcasts == null) {
                podcasts = new HashMap<String, PodcastRegistry>();
            }
        }
        return podcasts;
    }

    public static synchronized List<PodcastItem> getAllItems() {
        List<PodcastItem> all = new ArrayList<PodcastItem>();
        for (PodcastRegistry podcast : podcasts().values()) {
            all.addAll(podcast.items);
        }
        return all;
    }

    public static synchronized PodcastRegistry getPodcast(String podcastUrl) {
        PodcastRegistry podcast = podcasts().get(podcastUrl);
        if (podcast == null) {
            podcast = new PodcastRegistry();
            // Uses the field directly, which podcasts() has just set.
            podcasts.put(podcastUrl, podcast);
        }
        return podcast;
    }

    /** Records the item (replacing an earlier record of the same episode). */
    public void putItem(PodcastItem item) {
        synchronized (PodcastRegistry.class) {
            // remove uses equals on mediaUrlString, so an episode is kept once and moves to the
            // end of the list.
            items.remove(item);
            items.add(item);
            // Writes the whole map to the file it was last loaded from.
            PodcastFetcher.writeObject(loadedFrom, podcasts);
        }
    }

    public void cancelDownload(PodcastItem item) {
        synchronized (PodcastRegistry.class) {
            items.remove(item);
            PodcastFetcher.writeObject(loadedFrom, podcasts);
        }
    }
}
