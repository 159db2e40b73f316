/*
 * Gives a client bound to PodcastDownloadService the service instance this binder was built with.
 */
package com.wellario.modules.podcast.download;

import android.os.Binder;

public class DownloadServiceBinder extends Binder {
    final PodcastDownloadService service;

    public DownloadServiceBinder(PodcastDownloadService service) {
        this.service = service;
    }

    public PodcastDownloadService getService() {
        return service;
    }
}
