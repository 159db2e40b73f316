package com.wellario.mbfx;

import android.app.Activity;
import android.text.TextUtils;

import com.wellario.seattleclouds.App;
import com.wellario.util.StreamUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;

/** Resolves media and content paths: content pages built from JSON data fetched over HTTP, image URLs. */
public class MediaPathUtil {

    /**
     * Error kinds passed to Listener.onLoadError. load maps each kind of exception to exactly one
     * of these.
     */
    public static final int ERROR_NO_CONNECTION = 1;
    public static final int ERROR_JSON = 2;
    public static final int ERROR_TIMEOUT = 3;
    public static final int ERROR_URL = 4;
    public static final int ERROR_OTHER = 5;

    /**
     * The connect timeout and the read timeout, each in milliseconds and applied separately: 10000
     * is 10 s for each.
     */
    static final int TIMEOUT = 10000;

    /** Loading events, reported on the loading thread. */
    public interface Listener {
        void onLoadStarted();

        void onLoadFinished();

        void onLoadResult(String path);

        void onLoadError(int kind);
    }

    /**
     * Fetches the JSON object at the URL {@code url}, adds the entries of {@code data} (if any), writes a page
     * built from it to the activity's cache and reports that page's file URL. Blocking: call it off the UI thread.
     */
    public static void load(String url, JSONObject data, Activity activity, Listener listener) {
        // onLoadStarted always comes first and onLoadFinished last. Between them comes either one
        // result or one error, because every exception in the try is caught.
        listener.onLoadStarted();
        try {
            // A null or empty URL is reported as ERROR_URL, the same as a malformed one.
            if (TextUtils.isEmpty(url)) {
                throw new MalformedURLException("No URL");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            JSONObject content;
            try {
                // Any status other than 200 throws an IOException, so it is reported as
                // ERROR_NO_CONNECTION, not as its own kind.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                content = new JSONObject(StreamUtil.readAsString(connection.getInputStream()));
            } finally {
                connection.disconnect();
            }
            // An entry of data replaces a fetched entry with the same name. A null data adds
            // nothing.
            for (Iterator<String> keys = data != null ? data.keys() : null; keys != null && keys.hasNext(); ) {
                String name = keys.next();
                content.put(name, data.get(name));
            }
            // The name is the hex of the URL's hash, so loading the same URL overwrites the same
            // page. A negative hash gives eight digits, for example -1 gives "ffffffff".
            File file = new File(activity.getCacheDir(), "content/" + Integer.toHexString(url.hashCode()) + ".html");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(toHtml(content).getBytes("UTF-8"));
            out.close();
            listener.onLoadResult("file://" + file.getAbsolutePath());
        } catch (MalformedURLException e) {
            listener.onLoadError(ERROR_URL);
        } catch (SocketTimeoutException e) {
            listener.onLoadError(ERROR_TIMEOUT);
        } catch (IOException e) {
            listener.onLoadError(ERROR_NO_CONNECTION);
        } catch (JSONException e) {
            listener.onLoadError(ERROR_JSON);
        } catch (Exception e) {
            listener.onLoadError(ERROR_OTHER);
        }
        listener.onLoadFinished();
    }

    /** The page: "title" as heading, every other entry as a labelled paragraph. */
    static String toHtml(JSONObject content) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        // A missing "title" gives an empty heading, because optString returns "".
        html.append("<h1>").append(TextUtils.htmlEncode(content.optString("title"))).append("</h1>");
        for (Iterator<String> keys = content.keys(); keys.hasNext(); ) {
            String name = keys.next();
            if (!name.equals("title")) {
                // Both names and values are HTML-escaped. A nested object or array appears as its
                // JSON text.
                html.append("<p><b>").append(TextUtils.htmlEncode(name)).append(":</b> ")
                        .append(TextUtils.htmlEncode(content.opt(name).toString())).append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    /** The full URL of an image: absolute URLs as they are, paths on the app's server made absolute. */
    public static String getImagePath(String url) {
        // Null, empty and anything with a scheme come back unchanged.
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return "https://" + App.serverName + (url.startsWith("/") ? "" : "/") + url;
    }
}
