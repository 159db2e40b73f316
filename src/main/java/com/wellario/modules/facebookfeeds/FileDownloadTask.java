/*
 * Downloads a URL to a local file on a background thread and reports the file path, or null on
 * failure, to an ImageResultListener. Parameters are the URL followed by the destination path.
 * setCallback must be called before the task runs, because runDownload calls the callback in both
 * outcomes.
 */
package com.wellario.modules.facebookfeeds;

import android.os.AsyncTask;
import android.util.Log;

import com.wellario.util.ImageResultListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class FileDownloadTask extends AsyncTask {

    private static final String TAG = FileDownloadTask.class.getSimpleName();

    private ImageResultListener callback;

    protected Void runDownload(String... params) {
        if (downloadFile(params[0], params[1])) {
            callback.onImageLoaded(params[1]);
        } else
            callback.onImageLoaded(null);
        return null;
    }

    private boolean downloadFile(String url, String filePath) {
        boolean success = false;
        try {
            URL urlSource = new URL(url);
            URLConnection connection = urlSource.openConnection();
            connection.connect();

            // Try-with-resources closes both streams even when the copy fails partway.
            try (InputStream input = new BufferedInputStream(connection.getInputStream());
                 OutputStream output = new FileOutputStream(filePath)) {
                org.apache.commons.io.IOUtils.copy(input, output);
            }
            // Reached only after the copy finishes without an IOException.
            success = true;

        } catch (IOException e) {
            // On an I/O failure the partly written file is deleted, so no truncated image is left
            // at that path.
            File fileDownload = new File(filePath);
            if (fileDownload.exists())
                fileDownload.delete();
            Log.e(TAG, "Download error" + e, e);
        }
        return success;
    }

    void setCallback(final ImageResultListener callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runDownload((String[]) params);
    }
}
