/*
 * Builds target file paths for camera captures in the app's media storage directory, and builds a
 * bounded thread pool.
 */
package com.wellario.modules.facebookfeeds;

import android.util.Log;

import com.wellario.seattleclouds.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MediaFiles {

    /**
     * Returns a path under App.getMediaStoragePath named with a timestamp to the second. Type 1
     * gives IMG_<stamp>.jpg, type 2 gives VID_<stamp>.mp4, and any other type, or a failed mkdirs,
     * gives null. Only the directory is created, never the file itself.
     */
    static File createMediaFile(int type) {

        File mediaFile = null;
        File mediaStorageDir = new File(App.getMediaStoragePath());

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());

        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        }

        return mediaFile;
    }

    /**
     * Keeps 5 core threads and adds threads up to 128 only once the 10-slot queue is full. Extra
     * threads end after 1 idle second. When the queue and all threads are busy, DiscardPolicy
     * drops the new task without any error.
     */
    public static ThreadPoolExecutor createFetchExecutor() {
        final BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(10);
        return new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, queue, new ThreadPoolExecutor.DiscardPolicy());
    }
}
