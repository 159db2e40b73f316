/*
 * Keeps an ordered queue of episodes mapped to their download tasks and runs only the task at its
 * head. Clients bind to the service and call downloadItems, cancelDownloads or removeItems. Each
 * of these, and onDownloadFinished, ends with startNext and a local broadcast so that lists can
 * redraw. startNext stops the service once the queue is empty.
 */
package com.wellario.modules.podcast.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;

import com.wellario.modules.podcast.PodcastFetcher;
import com.wellario.modules.podcast.PodcastItem;
import com.wellario.modules.podcast.PodcastRegistry;
import com.wellario.seattleclouds.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Downloads podcast episodes one at a time, in the foreground, and broadcasts every change of the queue. */
public class PodcastDownloadService extends Service {
    private static final String CHANNEL_ID = "podcast_downloads";

    interface ProgressListener {
        void onProgressChanged(int max, int progress);
    }

    /** Keeps the running download's percent for the notification. */
    ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgressChanged(int max, int progress) {
            // Only the progress is kept and max is ignored, so the notification always assumes a
            // range of 0 to 100.
            PodcastDownloadService.this.progress = progress;
        }
    };

    /**
     * Insertion order is the download order. Because PodcastItem equality goes by media URL, each
     * URL has at most one entry.
     */
    private final LinkedHashMap<PodcastItem, PodcastDownloadTask> queue =
            new LinkedHashMap<PodcastItem, PodcastDownloadTask>();
    /**
     * Holds the bar last attached for each item.
     */
    private final Map<PodcastItem, ProgressBar> progressBars = new HashMap<PodcastItem, ProgressBar>();
    private PodcastDownloadTask runningTask;
    private int progress;

    public static String getBroadcastAction(Context context) {
        return context.getPackageName() + ".PODCAST_DOWNLOADS_CHANGED";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the service, it is not restarted to resume the
        // queue.
        return START_NOT_STICKY;
    }

    public List<PodcastItem> getQueuedItems() {
        // Returns a copy, so callers can iterate over it while the queue changes.
        return new ArrayList<PodcastItem>(queue.keySet());
    }

    public boolean isDownloading(PodcastItem item) {
        return queue.containsKey(item);
    }

    public void attachProgressBar(PodcastItem item, ProgressBar progressBar) {
        // A ProgressBar reused for another row may still be attached to an earlier item. It is
        // detached first so that two tasks never drive one bar. The loop iterates over a copy
        // because entries are removed.
        for (PodcastItem other : new ArrayList<PodcastItem>(progressBars.keySet())) {
            if (progressBars.get(other) == progressBar && queue.containsKey(other)) {
                queue.get(other).setProgressBar(null);
                progressBars.remove(other);
            }
        }
        // The item must already be queued; otherwise queue.get returns null.
        queue.get(item).setProgressBar(progressBar);
        progressBars.put(item, progressBar);
    }

    public void downloadItems(List<PodcastItem> items) {
        for (PodcastItem item : new ArrayList<PodcastItem>(items)) {
            // Items that are already queued or already downloaded are skipped.
            if (!queue.containsKey(item) && !item.isDownloaded()) {
                item.error = null;
                item.downloadDate = new Date();
                PodcastRegistry.getPodcast(item.podcastUrl).cancelDownload(item);
                queue.put(item, new PodcastDownloadTask(this, item));
            }
        }
        // Starting the service, not only binding it, keeps it alive after clients unbind until
        // startNext calls stopSelf.
        startService(new Intent(this, PodcastDownloadService.class));
        startNext();
        broadcastChange();
    }

    public void cancelDownloads(List<PodcastItem> items) {
        for (PodcastItem item : new ArrayList<PodcastItem>(items)) {
            // dequeue cancels the task and, if it was the running one, clears runningTask so that
            // startNext can begin the next item.
            dequeue(item);
            item.error = null;
        }
        startNext();
        broadcastChange();
    }

    public void removeItems(List<PodcastItem> items) {
        for (PodcastItem item : new ArrayList<PodcastItem>(items)) {
            dequeue(item);
            // Both the finished file and the partial ".part" file are deleted.
            new File(PodcastFetcher.getMediaFilePath(item)).delete();
            new File(PodcastFetcher.getTempFilePath(item)).delete();
            PodcastRegistry.getPodcast(item.podcastUrl).cancelDownload(item);
            item.error = null;
            item.downloadDate = null;
            item.updateMediaUri();
        }
        startNext();
        broadcastChange();
    }

    void onDownloadFinished(PodcastItem item, boolean cancelled) {
        // Clearing runningTask here lets startNext begin the next queued item. A cancelled
        // download is not passed to the registry.
        queue.remove(item);
        progressBars.remove(item);
        runningTask = null;
        if (!cancelled) {
            PodcastRegistry.getPodcast(item.podcastUrl).putItem(item);
        }
        startNext();
        broadcastChange();
    }

    Notification buildNotification(PodcastItem item) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.podcast_download_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // A progress of 0 shows an indeterminate bar until the first update arrives.
        return builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(item.title)
                .setProgress(100, progress, progress == 0)
                .setOngoing(true)
                .build();
    }

    private void dequeue(PodcastItem item) {
        PodcastDownloadTask task = queue.remove(item);
        progressBars.remove(item);
        if (task != null) {
            task.cancel(true);
            if (task == runningTask) {
                runningTask = null;
            }
        }
    }

    /** Runs the head of the queue when no download runs; stops the service when the queue is empty. */
    private void startNext() {
        if (runningTask != null) {
            return;
        }
        if (queue.isEmpty()) {
            // Also removes the foreground notification.
            stopForeground(true);
            stopSelf();
            return;
        }
        progress = 0;
        // The head of the LinkedHashMap is the earliest queued item. THREAD_POOL_EXECUTOR lets it
        // run beside other AsyncTasks instead of on the serial default executor.
        runningTask = queue.values().iterator().next();
        runningTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void broadcastChange() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getBroadcastAction(this)));
    }
}
