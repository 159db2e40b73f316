package com.wellario.modules.podcast.download;

import java.util.TimerTask;

class DownloadTimeoutTask extends TimerTask {
    final PodcastDownloadTask task;

    DownloadTimeoutTask(PodcastDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.connection.disconnect();
    }
}
