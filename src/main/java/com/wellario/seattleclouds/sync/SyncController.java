/*
 * Runs as an AsyncTask: the dialog is built on the UI thread before the work, the download runs in
 * the background, and afterwards the dialog is dismissed, with a toast on failure. The version
 * number in the "sync" preferences is sent as since= and is replaced by the server's version only
 * after every listed file has been copied into storage. The dialog's cancel listener receives this
 * task; a set cancelled flag stops further downloads and skips that copy.
 */
package com.wellario.seattleclouds.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.R;
import com.wellario.util.HTTPUtil;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Brings the app's files up to date: downloads the files changed on the server (App.serverName) since the last sync
 * into the app storage (files/app), with a cancelable progress dialog. Files land only when all arrived uncancelled.
 */
public class SyncController extends AsyncTask<Void, Void, Boolean> {

    final Context context;
    /**
     * Read by the worker thread between files, so a cancel lets the file in progress finish.
     */
    volatile boolean cancelled;
    ProgressDialog dialog;

    public SyncController(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.common_sync_progress));
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new SyncCancelListener(this));
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... nothing) {
        String server = "https://" + App.serverName + "/sync";
        SharedPreferences state = context.getSharedPreferences("sync", Context.MODE_PRIVATE);
        File download = new File(context.getCacheDir(), "sync");
        try {
            // The first run sends since=0.
            JSONObject changes = new JSONObject(HTTPUtil.downloadString(server + "?since=" + state.getInt("version", 0)));
            JSONArray files = changes.getJSONArray("files");
            for (int i = 0; i < files.length() && !cancelled; i++) {
                File file = new File(download, files.getString(i));
                // Each listed name is resolved under the cache folder; a name whose canonical path
                // leaves it, e.g. "../x", throws and fails the whole sync.
                if (!file.getCanonicalPath().startsWith(download.getCanonicalPath() + File.separator)) {
                    throw new IOException("Not a file of the app: " + files.getString(i));
                }
                FileUtils.copyURLToFile(new URL(server + "/" + Uri.encode(files.getString(i))), file);
            }
            // A cancelled sync still returns true, so no failure toast appears, but storage and
            // the stored version stay as they were.
            if (!cancelled) {
                File storage = new File(context.getFilesDir(), "app");
                for (int i = 0; i < files.length(); i++) {
                    FileUtils.copyFile(new File(download, files.getString(i)), new File(storage, files.getString(i)));
                }
                state.edit().putInt("version", changes.getInt("version")).apply();
            }
            return true;
        } catch (IOException | JSONException e) {
            return false;
        } finally {
            // The cache folder is deleted on every outcome, so partial downloads do not remain for
            // the next run.
            FileUtils.deleteQuietly(download);
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        dialog.dismiss();
        if (!done) {
            Toast.makeText(context, R.string.common_sync_failed, Toast.LENGTH_LONG).show();
        }
    }
}
