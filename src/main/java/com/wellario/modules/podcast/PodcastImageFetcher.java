/*
 * Podcast cover loader that passes its context, image size and flag straight to the bitmapfun
 * ImageFetcher and adds nothing else.
 */
package com.wellario.modules.podcast;

import android.content.Context;

/** Loads podcast cover thumbnails. */
public class PodcastImageFetcher extends com.google.android.bitmapfun.ImageFetcher {

    public PodcastImageFetcher(Context context, int imageSize, boolean flag) {
        super(context, imageSize, flag);
    }
}
