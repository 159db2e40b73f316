/*
 * Robolectric tests that serve hand-written feed XML from a local PodcastServer and check
 * PodcastFetcher.fetch and PodcastInfo.load. They cover how episodes are grouped into categories,
 * the on-disk cache read back after the server stops, a feed with a DOCTYPE, and which exception
 * type each kind of bad input raises. JUnit builds a new instance for each test method, so each
 * test gets its own server, temp directory and port from the constructor, and stop() shuts that
 * server down afterwards.
 */
package com.wellario.modules.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.nio.file.Files;

import javax.xml.xpath.XPathExpressionException;

@RunWith(RobolectricTestRunner.class)
public class PodcastFetcherTest {
    /**
     * Each test instance owns its own server, so files written by one test are never served to
     * another.
     */
    private final PodcastServer server;

    public PodcastFetcherTest() throws IOException {
        server = new PodcastServer();
    }

    @After
    public void stop() {
        // A delay of 0 closes the listener at once, without waiting for open exchanges to finish.
        server.http.stop(0);
    }

    @Test
    public void groupsEpisodesByCategoryNewestFirstAndCachesTheFeed() throws Exception {
        // Three items: a dated item in category News, one with no enclosure, and a later-dated
        // item with no category whose date uses a numeric zone instead of GMT.
        String url = server.put("f.xml", ("<rss><channel><title>T</title><image><url>http://x/c.png</url></image>"
                + "<item><title>old</title><category>News</category><pubDate>Mon, 02 Jan 2023 10:00:00 GMT</pubDate>"
                + "<enclosure url='http://x/1.mp3' type='audio/mpeg'/></item>"
                + "<item><title>no media</title></item>"
                + "<item><title>new</title><pubDate>Fri, 06 Jan 2023 10:00:00 +0000</pubDate>"
                + "<enclosure url='http://x/2.mp3'/></item></channel></rss>").getBytes());
        PodcastInfo info = PodcastFetcher.fetch(url);
        // Two categories are expected: the uncategorised item goes under one titled with the
        // channel title "T", listed first, and the News item under "News". The channel image
        // stands in for the episode's missing image through getAnyImageUrl.
        assertEquals(2, info.categories.size());
        PodcastCategory first = (PodcastCategory) info.categories.get(0);
        assertEquals("T", first.title);
        assertEquals("new", first.items.get(0).title);
        assertEquals("http://x/c.png", first.items.get(0).getAnyImageUrl());
        assertEquals("News", ((PodcastCategory) info.categories.get(1)).title);

        // Stopping the server before load shows that the title comes from the cache fetch wrote,
        // not from the network.
        server.http.stop(0);
        assertEquals("T", PodcastInfo.load(url).title);
    }

    @Test
    public void feedWithDoctypeParsesWithoutFetchingItsDtd() throws Exception {
        // The DOCTYPE points at rss.dtd on the same server, which was never put there and would
        // answer 404, yet parsing still succeeds.
        String url = server.put("d.xml", ("<!DOCTYPE rss SYSTEM '" + server.url("rss.dtd") + "'><rss><channel>"
                + "<title>D</title><item><enclosure url='http://x/1.mp3'/></item></channel></rss>").getBytes());
        assertEquals("D", PodcastFetcher.fetch(url).title);
    }

    @Test
    public void unreadableCacheIsIgnored() throws Exception {
        String url = server.url("none.xml");
        // Unparsable bytes are written at the cache path for a URL that was never served; load
        // must return null rather than throw.
        Files.write(PodcastFetcher.getCacheFile(url).toPath(), "garbage".getBytes());
        assertNull(PodcastInfo.load(url));
    }

    @Test
    public void parserErrors() throws Exception {
        // Three failure kinds: non-XML gives SAXException, well-formed XML without rss/channel
        // gives XPathExpressionException, and a 404 gives IOException.
        assertThrows(SAXException.class, () -> PodcastFetcher.fetch(server.put("a.xml", "not xml".getBytes())));
        assertThrows(XPathExpressionException.class,
                () -> PodcastFetcher.fetch(server.put("b.xml", "<html/>".getBytes())));
        assertThrows(IOException.class, () -> PodcastFetcher.fetch(server.url("missing.xml")));
    }
}
