/*
 * Test files are written under a fresh temp directory and served from there by the JDK HttpServer,
 * with a single context that maps each request path to a file under root. Because every request
 * reads the file anew, a test can rewrite a feed with put or feed and the next fetch sees the new
 * content. feed composes an RSS document from compact episode strings and returns its URL. waitFor
 * lets background work and main-looper callbacks finish before a test asserts.
 */
package com.wellario.modules.podcast;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Test helper: a plain HTTP file server on 127.0.0.1 (port 0) serving the RSS and media files the tests write. */
public class PodcastServer {
    public final File root;
    public final HttpServer http;

    public PodcastServer() throws IOException {
        root = Files.createTempDirectory("podcasts").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached thread pool serves requests concurrently, so a handler that sleeps does not
        // block other requests.
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", exchange -> {
            // The leading slash is dropped and the rest is resolved under root, e.g. "/a.xml"
            // becomes root/a.xml; getPath leaves out any query string.
            File file = new File(root, exchange.getRequestURI().getPath().substring(1));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A length of -1 sends a 404 with no body; a 200 gives the exact byte count.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? body.length : -1);
            // Closing the response body ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
    }

    public String url(String name) {
        // The real port is read from the bound address, since port 0 let the system pick a free
        // one.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + name;
    }

    public String put(String name, byte[] content) throws IOException {
        Files.write(new File(root, name).toPath(), content);
        return url(name);
    }

    /** Writes an RSS 2.0 feed; each episode is "title@day of January 2023@media file". */
    public String feed(String name, String title, String... episodes) throws IOException {
        // Every feed gets the same lastBuildDate, and every item gets author Ann, type audio/mpeg
        // and length 1.
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>" + title
                + "</title><lastBuildDate>Sun, 01 Jan 2023 00:00:00 GMT</lastBuildDate>");
        for (String episode : episodes) {
            String[] p = episode.split("@");
            rss.append("<item><title>").append(p[0]).append("</title><author>Ann</author><pubDate>")
                    .append(String.format("Mon, %02d Jan 2023 10:00:00 GMT", Integer.parseInt(p[1])))
                    .append("</pubDate><enclosure url=\"").append(url(p[2]))
                    .append("\" type=\"audio/mpeg\" length=\"1\"/></item>");
        }
        // Encoded as UTF-8, matching the XML declaration, which names no other encoding.
        return put(name, rss.append("</channel></rss>").toString().getBytes("UTF-8"));
    }

    /** Runs the main looper until the condition holds (at most 30 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1500 rounds of 20 ms give about 30 s. Idling first runs posted main-thread tasks, so the
        // condition sees the results of callbacks.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Failing with AssertionError makes the test fail instead of hanging.
        throw new AssertionError("timed out");
    }
}
