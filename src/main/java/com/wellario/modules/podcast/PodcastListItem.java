package com.wellario.modules.podcast;

/** A row of the podcast overview: a podcast category (url set) or an episode (item set). */
public class PodcastListItem {
    public String title;
    public String detail;
    public String author;
    public String imageUrl;
    public boolean downloaded;
    public boolean warning;
    public String url;
    public PodcastItem item;
}
