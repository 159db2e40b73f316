/*
 * Timer job that disconnects the download task's current HTTP connection, so a stalled connect or
 * read on the download thread fails.
 */
package com.wellario.modules.podcast.download;

import java.net.HttpURLConnection;
import java.util.TimerTask;

class DownloadTimeoutTask extends TimerTask {
    final PodcastDownloadTask task;

    DownloadTimeoutTask(PodcastDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        HttpURLConnection c = task.connection;
        if (c != null) c.disconnect();
    }
}
