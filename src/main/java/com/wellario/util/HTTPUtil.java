/*
 * Plain HttpURLConnection helpers: a GET with headers that reports 401 separately, Basic auth
 * headers built from the sign-in CredentialStore keeps for the URL's host, a body download and a
 * 200 check. Each connection is disconnected in a finally block.
 */
package com.wellario.util;

import android.net.Uri;
import android.util.Base64;

import com.wellario.seattleclouds.CredentialStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HTTPUtil {

    /** GETs the url with the headers and returns the body; HTTP 401 throws IOException("401 - UNAUTHORIZED"). The flag is unused. */
    public static String request(String url, Map<String, String> headers, boolean unused) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Headers must be set before getResponseCode, which sends the request.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Other error codes surface as the IOException that getInputStream throws for them.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new IOException("401 - UNAUTHORIZED");
            }
            return StreamUtil.readAsString(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /** "Authorization" -> "Basic base64(user:pass)" from the sign-in kept for the url's host, or null. */
    public static HashMap<String, String> getAuthHeaders(String url) {
        String[] credentials = CredentialStore.getCredentials(Uri.parse(url).getHost());
        if (credentials == null) {
            return null;
        }
        HashMap<String, String> headers = new HashMap<String, String>();
        // For example, user a and password b encode "a:b", and NO_WRAP keeps the header on one
        // line.
        String auth = credentials[0] + ":" + credentials[1];
        headers.put("Authorization", "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));
        return headers;
    }

    public static String downloadString(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // There is no status check: an error code makes getInputStream throw an IOException.
            return StreamUtil.readAsString(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    public static boolean isUrlAvailable(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Only 200 counts as available. Any other code, or any I/O failure including a
                // malformed URL, returns false.
                return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
