package com.wellario.modules.podcast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A group of a feed's episodes (RSS item/category), newest first. */
public class PodcastCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public final List<PodcastItem> items = new ArrayList<PodcastItem>();

    public Date getLastItemPublishDate() {
        return items.isEmpty() ? null : items.get(0).publishedDate;
    }
}
