/*
 * Callbacks PodcastLoadTask reports to: load start, an error text, and the podcast list with a
 * from-cache flag.
 */
package com.wellario.modules.podcast.ui;

import java.util.ArrayList;

public interface PodcastLoadListener {
    void showLoading();

    void showError(String message);

    void showPodcasts(ArrayList podcasts, boolean restored);
}
