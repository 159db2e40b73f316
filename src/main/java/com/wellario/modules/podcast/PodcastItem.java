package com.wellario.modules.podcast;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/** One episode of a podcast feed. Items are equal when they name the same media URL. */
public class PodcastItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String author;
    public String error;
    public Date publishedDate;
    public Date downloadDate;
    public String mediaUrlString;
    public String mediaType;
    public String podcastUrl;
    public String imageUrl;
    public String channelImageUrl;

    public String getFormattedDate(Context context) {
        return DateFormat.getDateFormat(context).format(publishedDate);
    }

    public String getAnyImageUrl() {
        return imageUrl != null ? imageUrl : channelImageUrl;
    }

    public boolean isDownloaded() {
        return mediaUrlString != null && new File(PodcastFetcher.getMediaFilePath(this)).exists();
    }

    /** The item finds its file from its media URL (PodcastFetcher.getMediaFilePath): nothing is kept to refresh. */
    public void updateMediaUri() {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PodcastItem && String.valueOf(mediaUrlString).equals(((PodcastItem) o).mediaUrlString);
    }

    @Override
    public int hashCode() {
        return String.valueOf(mediaUrlString).hashCode();
    }
}
