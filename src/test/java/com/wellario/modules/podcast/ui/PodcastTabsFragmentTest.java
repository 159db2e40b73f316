/*
 * Robolectric tests of the podcasts tab page, reached the way a user does: open() puts the feed
 * URLs into the "podcasts" page arguments of the shared App.appConfig, clicks that row in the
 * launcher, and replays the started intent into a OneFragmentActivity. The fragment's items list
 * holds a header row per podcast followed by its episodes. titles() flattens that list so that
 * ordering can be compared as a single string. The tests cover ordering by newest episode, opening
 * a podcast from its header, refresh after a feed changes, undated feeds, a failing feed and
 * reading from the cache.
 */
package com.wellario.modules.podcast.ui;

import static com.wellario.modules.podcast.PodcastServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellario.modules.podcast.PodcastEpisodesFragment;
import com.wellario.modules.podcast.PodcastInfo;
import com.wellario.modules.podcast.PodcastListItem;
import com.wellario.modules.podcast.PodcastServer;
import com.wellario.modules.podcast.download.PodcastDownloadService;
import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.AppConfig;
import com.wellario.seattleclouds.OneFragmentActivity;
import com.wellario.seattleclouds.R;
import com.wellario.seattleclouds.SeattleCloudsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PodcastTabsFragmentTest {
    private final PodcastServer server;

    public PodcastTabsFragmentTest() throws IOException {
        server = new PodcastServer();
    }

    @After
    public void stop() {
        server.http.stop(0);
    }

    /** Opens the Podcasts page from the launcher with these feed URLs. */
    private PodcastTabsFragment open(String feeds) throws Exception {
        // Stays 0 if no page has id "podcasts".
        int row = 0;
        for (AppConfig.Page page : App.appConfig.pages) {
            if ("podcasts".equals(page.id)) {
                // This changes the shared config's arguments in place, so the URLs are still there
                // when the page is opened again later in the same test.
                page.info.getArguments().putString(PodcastTabsFragment.ARG_PODCAST_FEED_URLS, feeds);
                // The config position is used as the row clicked in the launcher's list.
                row = App.appConfig.pages.indexOf(page);
            }
        }
        SeattleCloudsActivity launcher = Robolectric.setupActivity(SeattleCloudsActivity.class);
        // The launcher's page list is the first child of its content container.
        ListView pages = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // The click makes the launcher start an activity, which the shadow records so it can be
        // replayed below.
        pages.performItemClick(null, row, row);
        OneFragmentActivity activity = Robolectric.buildActivity(OneFragmentActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        final PodcastTabsFragment fragment = (PodcastTabsFragment)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Ready once rows exist, the load task has been cleared and the refresh spinner has
        // stopped.
        waitFor(() -> fragment.items.size() > 0 && fragment.loadTask == null && !fragment.refreshLayout.isRefreshing());
        return fragment;
    }

    private static List<String> titles(PodcastTabsFragment fragment) {
        List<String> titles = new ArrayList<String>();
        for (Object row : fragment.items) {
            titles.add(((PodcastListItem) row).title);
        }
        return titles;
    }

    @Test
    public void showsPodcastsByDateOpensHeaderAndRefreshes() throws Exception {
        String alpha = server.feed("a.xml", "Alpha", "A1@1@a1.mp3", "A2@3@a2.mp3");
        String beta = server.feed("b.xml", "Beta", "B1@4@b1.mp3", "B2@2@b2.mp3");
        // Feeds are separated by a space here and by a comma in
        // failingFeedShowsNetworkErrorAndTheOthers.
        PodcastTabsFragment fragment = open(alpha + " " + beta);

        // Beta's newest episode (day 4) beats Alpha's (day 3), so Beta comes first; within each
        // podcast, episodes run newest first: B1 (4), B2 (2), then A2 (3), A1 (1).
        assertEquals("[Beta, B1, B2, Alpha, A2, A1]", titles(fragment).toString());
        assertEquals("Beta", ((PodcastInfo) fragment.pages.get(0)).title);
        // The first child fragment is the header of the first podcast, Beta.
        Fragment header = fragment.getChildFragmentManager().getFragments().get(0);
        assertEquals("Beta", ((TextView) header.getView().findViewById(R.id.textView)).getText().toString());

        // tap the header: that podcast's episodes open
        header.getView().performClick();
        Intent episodes = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // The service is registered before the episodes activity starts, so that activity's bind
        // connects to it.
        PodcastDownloadService service = Robolectric.buildService(PodcastDownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, PodcastDownloadService.class), service.onBind(null));
        final PodcastEpisodesFragment list = (PodcastEpisodesFragment) Robolectric.buildActivity(
                OneFragmentActivity.class, episodes).setup().get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        waitFor(() -> list.getListAdapter().getCount() == 2);
        assertEquals("B1", ((com.wellario.modules.podcast.PodcastItem) list.getListAdapter().getItem(0)).title);

        // the feed changes; a pull to refresh shows it
        server.feed("a.xml", "Alpha", "A1@1@a1.mp3", "A3@5@a3.mp3");
        PodcastTabsFragment.refresh(fragment, false);
        // Waits for the new title and for the spinner to stop before comparing the full order.
        waitFor(() -> titles(fragment).contains("A3") && !fragment.refreshLayout.isRefreshing());
        assertEquals("[Alpha, A3, A1, Beta, B1, B2]", titles(fragment).toString());
    }

    @Test
    public void undatedPodcastComesAfterTheDatedOnes() throws Exception {
        // This feed has no pubDate at all. Although its URL sits between the other two, it is
        // expected last.
        String undated = server.put("u.xml", ("<rss><channel><title>Undated</title><item><title>U1</title>"
                + "<enclosure url='" + server.url("u1.mp3") + "'/></item></channel></rss>").getBytes());
        String alpha = server.feed("a.xml", "Alpha", "A1@1@a1.mp3");
        String beta = server.feed("b.xml", "Beta", "B1@4@b1.mp3");
        PodcastTabsFragment fragment = open(alpha + " " + undated + " " + beta);

        assertEquals("[Beta, B1, Alpha, A1, Undated, U1]", titles(fragment).toString());
    }

    @Test
    public void failingFeedShowsNetworkErrorAndTheOthers() throws Exception {
        String alpha = server.feed("a.xml", "Alpha", "A1@1@a1.mp3");
        // missing.xml answers 404.
        PodcastTabsFragment fragment = open(alpha + "," + server.url("missing.xml"));

        // The failure shows as a toast while the working feed is still listed.
        assertEquals(fragment.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals("[Alpha, A1]", titles(fragment).toString());
    }

    @Test
    public void cachedFeedsShowWithoutServer() throws Exception {
        String alpha = server.feed("a.xml", "Alpha", "A1@1@a1.mp3");
        open(alpha);
        // The first open fetched and cached Alpha; with the server down, the second open can only
        // use that cache.
        server.http.stop(0);

        PodcastTabsFragment fragment = open(alpha);
        assertEquals("[Alpha, A1]", titles(fragment).toString());
        // No error toast appears even though the fetch cannot reach the server.
        assertTrue(ShadowToast.getTextOfLatestToast() == null);
    }
}
