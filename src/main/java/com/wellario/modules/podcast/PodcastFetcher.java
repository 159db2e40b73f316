/*
 * Turns an RSS 2.0 feed into a PodcastInfo and keeps its files under the app's media storage.
 * fetch downloads the feed and parse builds the channel, its items and its categories. The result
 * is then serialized to a per-feed cache file, which PodcastInfo.load reads back through
 * readObject. Media and temp paths are derived from the media URL alone, so every caller computes
 * the same file for the same URL.
 */
package com.wellario.modules.podcast;

import com.wellario.seattleclouds.App;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/** Fetches and parses RSS 2.0 podcast feeds; the feed cache and the media file paths. */
public class PodcastFetcher {

    public static PodcastInfo fetch(String feedUrl)
            throws IOException, XPathExpressionException, ParserConfigurationException, SAXException {
        HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
        // Connect and read timeouts of 10 seconds each; a timeout surfaces as a
        // SocketTimeoutException, which is an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int response = connection.getResponseCode();
            if (response != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned HTTP " + response);
            }
            PodcastInfo info = parse(feedUrl, connection.getInputStream());
            // The cache is written only after a successful parse. A failed write is only printed
            // and does not fail the fetch.
            writeObject(getCacheFile(feedUrl), info);
            return info;
        } finally {
            // disconnect also runs when the response code check or the parse throws.
            connection.disconnect();
        }
    }

    static PodcastInfo parse(String feedUrl, InputStream in)
            throws IOException, XPathExpressionException, ParserConfigurationException, SAXException {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader(""))); // no external DTD or entity is fetched
        Document document = builder.parse(in);
        XPath xpath = XPathFactory.newInstance().newXPath();
        Node channel = (Node) xpath.evaluate("/rss/channel", document, XPathConstants.NODE);
        if (channel == null) {
            // A document without /rss/channel, such as a feed in another format, is reported as
            // XPathExpressionException.
            throw new XPathExpressionException("No RSS channel in " + feedUrl);
        }
        PodcastInfo info = new PodcastInfo();
        info.url = feedUrl;
        // A string XPath evaluation returns "" for a missing element. emptyToNull turns that into
        // null for the optional fields, while a missing title stays "".
        info.title = xpath.evaluate("title", channel);
        info.imageUrl = emptyToNull(xpath.evaluate("image/url", channel));
        info.lastBuildDate = parseDate(xpath.evaluate("lastBuildDate", channel));

        // LinkedHashMap keeps categories in the order they first appear, and the stable sort below
        // keeps that order among equal dates.
        Map<String, PodcastCategory> categories = new LinkedHashMap<String, PodcastCategory>();
        NodeList nodes = (NodeList) xpath.evaluate("item", channel, XPathConstants.NODESET);
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            PodcastItem item = new PodcastItem();
            item.mediaUrlString = emptyToNull(xpath.evaluate("enclosure/@url", node));
            // Items without an enclosure URL are dropped, so every parsed item has a non-null
            // mediaUrlString, which equals, hashCode and getMediaFilePath rely on.
            if (item.mediaUrlString == null) {
                continue; // nothing to play or download
            }
            item.mediaType = emptyToNull(xpath.evaluate("enclosure/@type", node));
            item.title = xpath.evaluate("title", node);
            item.author = xpath.evaluate("author", node);
            item.publishedDate = parseDate(xpath.evaluate("pubDate", node));
            item.imageUrl = emptyToNull(xpath.evaluate("image/url", node));
            item.channelImageUrl = info.imageUrl;
            item.podcastUrl = feedUrl;

            // Only the first category element counts. Items without one go into a category named
            // after the channel title.
            String name = xpath.evaluate("category", node);
            if (name.length() == 0) {
                name = info.title;
            }
            PodcastCategory category = categories.get(name);
            if (category == null) {
                category = new PodcastCategory();
                category.title = name;
                categories.put(name, category);
            }
            category.items.add(item);
        }
        for (PodcastCategory category : categories.values()) {
            // Each category is sorted newest first, so getLastItemPublishDate, which reads index
            // 0, returns its newest date.
            Collections.sort(category.items, (a, b) -> newestFirst(a.publishedDate, b.publishedDate));
        }
        info.categories.addAll(categories.values());
        // The cast is needed because categories is declared as a raw List.
        Collections.sort((java.util.List<PodcastCategory>) info.categories,
                (a, b) -> newestFirst(a.getLastItemPublishDate(), b.getLastItemPublishDate()));
        return info;
    }

    /**
     * Orders later dates first and puts null after every date. For example (null, d) gives 1, (d,
     * null) gives -1 and two nulls give 0.
     */
    static int newestFirst(Date a, Date b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return b.compareTo(a);
    }

    static Date parseDate(String text) {
        try {
            // English locale so that day and month names parse whatever the device language is. A
            // new formatter is made on each call, and text that is empty or does not match gives
            // null.
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String emptyToNull(String text) {
        return text == null || text.trim().length() == 0 ? null : text.trim();
    }

    static File getDir(String name) {
        // Creates the folder on every call; the result of mkdirs is not checked.
        File dir = new File(App.getMediaStoragePath(), "podcast/" + name);
        dir.mkdirs();
        return dir;
    }

    static File getCacheFile(String feedUrl) {
        // A name-based UUID of the URL bytes, so the same feed URL always maps to the same cache
        // file.
        return new File(getDir("feeds"), UUID.nameUUIDFromBytes(feedUrl.getBytes()).toString());
    }

    public static String getMediaFilePath(PodcastItem item) {
        String url = item.mediaUrlString;
        // The query and fragment are stripped before the extension is found. Example:
        // ".../ep1.mp3?x=1" gives ".mp3", while ".../a.d/ep" has its last dot before its last
        // slash and gives "". The UUID still uses the full URL, query included.
        String path = url.replaceAll("[?#].*", "");
        int dot = path.lastIndexOf('.');
        String extension = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
        return new File(getDir("media"), UUID.nameUUIDFromBytes(url.getBytes()) + extension).getPath();
    }

    public static String getTempFilePath(PodcastItem item) {
        // A download is written to a ".part" file next to its final file.
        return getMediaFilePath(item) + ".part";
    }

    /** The object stored in the file, or null when there is none or it cannot be read. */
    static Object readObject(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                // Any failure, including a missing file or an unknown class, ends in the catch
                // below and returns null.
                return new ObjectInputStream(in).readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    static void writeObject(File file, Object object) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Write errors are only printed; callers get no signal.
            e.printStackTrace();
        }
    }
}
