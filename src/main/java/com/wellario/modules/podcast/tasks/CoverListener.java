package com.wellario.modules.podcast.tasks;

import android.graphics.Bitmap;

public interface CoverListener {
    void onCoverLoadStarted();

    /** Both null when the cover could not be loaded. */
    void onCoverLoaded(Bitmap cover, Bitmap background);
}
