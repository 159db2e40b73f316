// Stand-in network route for graph.facebook.com / graph-video.facebook.com (and any *.facebook.com): a JVM-wide
// URLStreamHandlerFactory that sends those https URLs to the local Graph stand-in's http address, unchanged otherwise.
// Set up by whoever starts the app or the tests; the project's URLs stay as they are.
package com.wellario.standin.facebook;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.Map;

public class FacebookRouting {

    static final String TARGET_PROPERTY = "facebook.standin.url";

    /** Routes *.facebook.com to baseUrl (e.g. "http://127.0.0.1:1234"). Safe to call again with a new address. */
    public static void routeTo(String baseUrl) throws IOException {
        System.setProperty(TARGET_PROPERTY, baseUrl);
        if (System.getProperty(TARGET_PROPERTY + ".installed") != null) {
            return;
        }
        final URL httpsDefault = new URL("https://localhost/");
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String target = System.getProperty(TARGET_PROPERTY);
                    if (target != null && u.getHost().endsWith("facebook.com")) {
                        return new Routed(u, (HttpURLConnection) new URL(target + u.getFile()).openConnection());
                    }
                    return new URL(httpsDefault, u.toExternalForm()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // another class loader of this JVM installed it; it reads the same property
        }
        System.setProperty(TARGET_PROPERTY + ".installed", "true");
    }

    /** The stand-in's connection under the original URL. Android's HttpURLConnection lets a GET run in chunked
     *  streaming mode (the SDK sets it on every request); the JDK's refuses, so streaming modes are ignored here. */
    static class Routed extends HttpURLConnection {
        private final HttpURLConnection connection;

        Routed(URL original, HttpURLConnection connection) {
            super(original);
            this.connection = connection;
        }

        @Override public void setChunkedStreamingMode(int chunkLength) { }
        @Override public void setFixedLengthStreamingMode(int contentLength) { }
        @Override public void setFixedLengthStreamingMode(long contentLength) { }
        @Override public void connect() throws IOException { connection.connect(); }
        @Override public void disconnect() { connection.disconnect(); }
        /**
         * Always false here; the JDK's HttpURLConnection reports whether a proxy was used.
         */
        @Override public boolean usingProxy() { return false; }
        @Override public void setRequestMethod(String method) throws java.net.ProtocolException { connection.setRequestMethod(method); }
        @Override public String getRequestMethod() { return connection.getRequestMethod(); }
        @Override public int getResponseCode() throws IOException { return connection.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return connection.getResponseMessage(); }
        @Override public InputStream getInputStream() throws IOException { return connection.getInputStream(); }
        @Override public InputStream getErrorStream() { return connection.getErrorStream(); }
        @Override public OutputStream getOutputStream() throws IOException { return connection.getOutputStream(); }
        @Override public void setDoOutput(boolean doOutput) { connection.setDoOutput(doOutput); }
        @Override public boolean getDoOutput() { return connection.getDoOutput(); }
        @Override public void setDoInput(boolean doInput) { connection.setDoInput(doInput); }
        /**
         * Getters not overridden here, such as getUseCaches, getDoInput, getConnectTimeout and
         * getReadTimeout, read this wrapper's own fields, so they return defaults rather than what
         * was set through it, unlike a plain HttpURLConnection.
         */
        @Override public void setUseCaches(boolean useCaches) { connection.setUseCaches(useCaches); }
        @Override public void setInstanceFollowRedirects(boolean follow) { connection.setInstanceFollowRedirects(follow); }
        @Override public void setConnectTimeout(int timeout) { connection.setConnectTimeout(timeout); }
        @Override public void setReadTimeout(int timeout) { connection.setReadTimeout(timeout); }
        @Override public void setRequestProperty(String key, String value) { connection.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { connection.addRequestProperty(key, value); }
        @Override public String getRequestProperty(String key) { return connection.getRequestProperty(key); }
        @Override public Map<String, List<String>> getRequestProperties() { return connection.getRequestProperties(); }
        @Override public String getHeaderField(String name) { return connection.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return connection.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return connection.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return connection.getHeaderFields(); }
        @Override public String getContentType() { return connection.getContentType(); }
        @Override public int getContentLength() { return connection.getContentLength(); }
        @Override public long getContentLengthLong() { return connection.getContentLengthLong(); }
    }
}
