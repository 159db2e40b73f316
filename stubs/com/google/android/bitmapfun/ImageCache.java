// Stands in for the bitmapfun image cache/fetcher library ("Displaying Bitmaps Efficiently"), which is not served: the cache parameters.
package com.google.android.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class ImageCache {

    public static class ImageCacheParams {

        final File diskDir;
        int memoryKb = 4096;

        /** Disk format (the stand-in keeps the fetched bytes as they are), disk cache on, init on create (unused). */
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        public boolean diskCacheEnabled = true;
        public boolean initDiskCacheOnCreate;

        public ImageCacheParams(Context context, String name) {
            diskDir = new File(context.getCacheDir(), name);
        }

        /** The memory cache's share of the app's memory. */
        public void setMemCacheSizePercent(float share) {
            // Unchecked here; bitmapfun throws for shares outside 0.01 to 0.8.
            memoryKb = Math.round(share * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
