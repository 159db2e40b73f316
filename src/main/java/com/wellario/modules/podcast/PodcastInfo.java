package com.wellario.modules.podcast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A parsed podcast feed: its channel and its episodes grouped in categories (the newest category first). */
public class PodcastInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public String title;
    public String imageUrl;
    public Date lastBuildDate;
    public final List categories = new ArrayList<PodcastCategory>();

    public Date getLastBuildDate() {
        return lastBuildDate;
    }

    /** The copy the last fetch of this feed stored, or null. */
    public static PodcastInfo load(String feedUrl) {
        return (PodcastInfo) PodcastFetcher.readObject(PodcastFetcher.getCacheFile(feedUrl));
    }
}
