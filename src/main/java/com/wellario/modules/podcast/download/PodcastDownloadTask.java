/*
 * Downloads one episode's media over HTTP on a background thread into a temp file, then renames
 * that file to the final media path. A new DownloadTimeoutTask is armed around the connect and
 * before each read, so a stall of about 10 seconds disconnects the connection and the blocking
 * call fails with an IOException. Percent progress goes to the service's foreground notification,
 * its progressListener and an optional ProgressBar. The error text and the cancel flag reach
 * service.onDownloadFinished on the main thread.
 */
package com.wellario.modules.podcast.download;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.wellario.modules.podcast.PodcastFetcher;
import com.wellario.modules.podcast.PodcastItem;
import com.wellario.seattleclouds.R;
import com.wellario.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;

class PodcastDownloadTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Held weakly, so this task does not keep the bar from being garbage collected.
     */
    private WeakReference<ProgressBar> progressBarRef;
    final PodcastDownloadService service;
    private PodcastItem item;
    /**
     * Stays null unless a step fails; onPostExecute copies it into item.error.
     */
    private String errorMessage;
    private int progress;
    /**
     * Highest percent seen so far; updates act only when progress rises above it.
     */
    private int maxProgress;
    private Timer timeoutTimer;

    /**
     * Read by DownloadTimeoutTask on the timer thread; set to null after a normal finish.
     */
    HttpURLConnection connection;

    public PodcastDownloadTask(PodcastDownloadService service, PodcastItem item) {
        this.service = service;
        this.item = item;
    }

    protected Void doInBackground(Void... ignore) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        File tmpFile = null;

        try {

            URL url = new URL(item.mediaUrlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The timer fires at 10.1 s, just after the 10 s connect timeout.
            startTimeout();
            connection.connect();
            cancelTimeout();

            int response = connection.getResponseCode();
            // For example, a 404 gives "Server returned HTTP 404 Not Found"; the finally block
            // still disconnects and cleans up.
            if (response != HttpURLConnection.HTTP_OK) {
                errorMessage = "Server returned HTTP " + response + " " + connection.getResponseMessage();
                return null;
            }
            // -1 when the server sends no length, and then the loop publishes no percentages.
            int contentLength = connection.getContentLength();

            // download the file
            in = new BufferedInputStream(connection.getInputStream());

            tmpFile = new File(PodcastFetcher.getTempFilePath(item));

            try {
                // A file failure here gets its own message instead of falling through to the
                // network-error branch.
                out = new BufferedOutputStream(new FileOutputStream(tmpFile));
            } catch (IOException e) {
                errorMessage = service.getApplicationContext().getString(R.string.podcast_failed_to_create_file);
                return null;
            }

            byte[] buf = new byte[4096];
            long total = 0;
            int read;
            startTimeout();
            while (((read = in.read(buf)) > -1)) {
                total += read;
                out.write(buf, 0, read);
                if (contentLength > 0) {
                    // Example: 1,500,000 of 6,000,000 bytes gives 0.25 × 100 = 25.
                    publishProgress((int) ((float) total / contentLength * 100.0f));
                }
                // A cancel takes effect only after the current chunk is written; the check after
                // the loop then skips the rename.
                if (isCancelled()) break;
                // Re-arming after each chunk makes the limit apply to each read, not to the whole
                // download.
                startTimeout();
            }

            cancelTimeout();
            connection.disconnect();
            // Cleared so that the finally block and the timer job have no connection to act on.
            connection = null;

            if (isCancelled()) {
                return null;
            }

            // file downloaded successfully
            // now, move it to the final destination
            File finalFile = new File(PodcastFetcher.getMediaFilePath(item));

            // After a successful rename the temp path no longer exists, so the delete in finally
            // only removes partial files left by failures or early returns.
            boolean success = tmpFile.renameTo(finalFile);

            if (success) {
                item.updateMediaUri();
            } else {
                errorMessage = service.getApplicationContext().getString(R.string.podcast_failed_to_create_file);
            }

            publishProgress(100);

        } catch (MalformedURLException e) {
            errorMessage = service.getApplicationContext().getString(R.string.podcast_malformed_url);
        } catch (IOException e) {
            // Any IOException, including one caused by the timeout disconnect, is reported as no
            // network or as a generic network error, depending on connectivity at that moment.
            if (!AppUtils.isNetworkAvailable(service.getApplicationContext())) {
                errorMessage = service.getApplicationContext().getString(R.string.common_no_network);
            } else {
                errorMessage = service.getApplicationContext().getString(R.string.common_network_error);
            }
        } finally {
            cancelTimeout();
            if (connection != null) connection.disconnect();
            if (tmpFile != null) tmpFile.delete();
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
        }

        return null;
    }

    private void startTimeout() {
        // Cancelling first keeps at most one pending timer, because each new Timer starts its own
        // thread.
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new DownloadTimeoutTask(this), 10100);
    }

    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Null detaches the bar; a new bar is set at once to the last known progress.
     */
    public void setProgressBar(ProgressBar progressBar) {
        if (progressBar == null) {
            if (progressBarRef != null) progressBarRef.clear();
            progressBarRef = null;
        } else {
            progressBar.setProgress(progress);
            progressBarRef = new WeakReference<ProgressBar>(progressBar);
        }
    }


    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the download starts and puts the service in the
        // foreground with this item's notification.
        service.startForeground(R.id.podcast_download_notification_id, service.buildNotification(item));
    }

    @Override
    protected void onPostExecute(Void result) {
        item.error = errorMessage;
        service.onDownloadFinished(item, isCancelled());
    }


    @Override
    protected void onProgressUpdate(Integer... progresses) {
        if (isCancelled()) return;

        progress = progresses[0];
        if (progress > maxProgress) {
            maxProgress = progress;

            // Only even percents rebuild the notification and notify the listener; for example, 25
            // updates only the bar, while 26 does all three.
            if (progress % 2 == 0) {
                service.startForeground(R.id.podcast_download_notification_id, service.buildNotification(item));

                if (service.progressListener != null) {
                    // The listener receives a maximum of 100 and the current percent.
                    service.progressListener.onProgressChanged(100, progress);
                }
            }

            if (progressBarRef != null) {
                ProgressBar progressBar = progressBarRef.get();
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }
        }
    }
}
