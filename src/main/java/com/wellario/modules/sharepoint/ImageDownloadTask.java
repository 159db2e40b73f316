/*
 * Downloads one image in the background, caches it on disk and shows it in a picker.
 * doInBackground passes the first URL to downloadToCache, which authenticates the request, reads
 * the whole body into memory and writes it under the app cache folder SharePointData.
 * onPostExecute then decodes the cached file through the editor and puts the bitmap and its URI on
 * the picker. Failures are logged and end in a null path, which leaves the picker unchanged.
 */
package com.wellario.modules.sharepoint;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.wellario.feedback.PickerView;
import com.wellario.util.HTTPUtil;
import com.wellario.util.StringUtil;

import org.apache.commons.io.IOUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

class ImageDownloadTask extends AsyncTask {
    final SharePointItemEditorView owner;
    private PickerView picker;

    public ImageDownloadTask(SharePointItemEditorView owner, PickerView picker) {
        super();
        this.owner = owner;
        this.picker = picker;
    }

    protected String downloadFile(String... sUrls) {
        String cachedPath = null;

        // Only the first URL is used, and with none there is nothing to fetch.
        if (sUrls == null || sUrls.length <= 0)
            return null;

        String sUrl = sUrls[0];

        // An IOException from the network or the file write is logged and becomes a null result,
        // which makes the display step do nothing.
        try {
            cachedPath = this.downloadToCache(sUrl);
        } catch (IOException e) {
            Log.e(owner.tag, e.toString());
        }

        return cachedPath;
    }

    protected void showDownloadedImage(String path) {
        if (path != null) {

            Uri file = Uri.fromFile(new File(path));
            Bitmap bmp = owner.decodeBitmap(file, 1802);

            // The bitmap and the URI are set only when the picker has an image view, so a null
            // view leaves the picker as it was.
            if (picker.imageView != null) {
                picker.imageView.setImageBitmap(bmp);
                picker.imageUri = file;
            }

        }
    }

    public String downloadToCache(String sUrl) throws IOException {

        URL url;
        DataInputStream in = null;
        FileOutputStream fout;
        File file;
        HttpURLConnection conn = null;
        byte[] buffer;

        try {
            url = new URL(sUrl);
            conn = (HttpURLConnection) url.openConnection();

            SharePointClient client = SharePointClient.getInstance();
            // With either credential empty, headers come from HTTPUtil instead, and only the first
            // key the map yields is sent. Otherwise Basic authentication encodes
            // "username:password" in Base64 with NO_WRAP, so no line break ends up in the header
            // value.
            if (StringUtil.isEmpty(client.config.getUsername()) || StringUtil.isEmpty(client.config.getPassword())) {
                HashMap<String, String> headers = HTTPUtil.getAuthHeaders(sUrl);
                if (headers != null) {
                    String headerName = headers.keySet().toArray()[0].toString();
                    conn.setRequestProperty(headerName, headers.get(headerName));
                }
            } else {
                String authData = client.config.getUsername() + ":" + client.config.getPassword();
                String authEncoded = Base64.encodeToString(authData.getBytes(), Base64.NO_WRAP);
                conn.setRequestProperty ("Authorization", "Basic " + authEncoded);
            }

            in = new DataInputStream(conn.getInputStream());

            buffer = IOUtils.toByteArray(in); // the length may be unknown (-1), e.g. for a chunked answer

            // The folder is created on demand. Files in it are named from the URL through
            // StringUtil.toFileName and opened with append set to false, so fetching the same URL
            // again overwrites the earlier copy.
            String cache_folder = owner.getActivity().getCacheDir().getAbsolutePath() + "/SharePointData/";
            file = new File(cache_folder);
            if (!file.exists()) {
                file.mkdirs();
            }

            File temp = new File(cache_folder + StringUtil.toFileName(sUrl));

            try {
                fout = new FileOutputStream(temp, false);
            } catch (FileNotFoundException e) {
                Log.e(owner.tag, e.toString());
                return null;
            }

            try {
                fout.write(buffer);
                fout.flush();
            } finally {
                fout.close();
            }

            return cache_folder + StringUtil.toFileName(sUrl);
        } finally {

            // This runs on every exit, including the early null return, so the connection and the
            // input stream are released.
            if (conn != null)
                conn.disconnect();

            if (in != null) {
                in.close();
            }
        }

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return downloadFile((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        showDownloadedImage((String) o);
    }
}
