/*
 * End-to-end Robolectric tests of podcast downloads. An episode list opened from a served feed
 * queues downloads through its context menu into PodcastDownloadService. The Downloads tabs then
 * list finished and failed items, and their action modes open, delete or retry them. @Before
 * creates the service and registers its binder with the shadow application, so fragments that bind
 * to the service reach this same instance and the test can inspect its queue. PodcastRegistry is
 * read to see which items have finished, whether they succeeded or failed.
 */
package com.wellario.modules.podcast.download;

import static com.wellario.modules.podcast.PodcastServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.wellario.modules.podcast.PodcastEpisodesFragment;
import com.wellario.modules.podcast.PodcastFetcher;
import com.wellario.modules.podcast.PodcastItem;
import com.wellario.modules.podcast.PodcastRegistry;
import com.wellario.modules.podcast.PodcastServer;
import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.OneFragmentActivity;
import com.wellario.seattleclouds.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PodcastDownloadTest {
    private final PodcastServer server;
    private PodcastDownloadService service;

    public PodcastDownloadTest() throws IOException {
        server = new PodcastServer();
    }

    @Before
    public void bindService() {
        // create() runs onCreate. Registering the binder makes any bindService call for this
        // component connect to this instance, not to a new one.
        service = Robolectric.buildService(PodcastDownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, PodcastDownloadService.class), service.onBind(null));
    }

    @After
    public void stop() {
        server.http.stop(0);
    }

    private <T> T open(Class<T> type, Bundle args) {
        // App.createIntent names the fragment class and its arguments. setup() drives the activity
        // to resumed, and the fragment is found in the content container.
        return type.cast(Robolectric.buildActivity(OneFragmentActivity.class,
                App.createIntent(new FragmentInfo(type.getName(), args), RuntimeEnvironment.getApplication()))
                .setup().get().getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    /** Downloads the episodes at these rows through the episode list's context menu. */
    private PodcastEpisodesFragment download(String feed, int... rows) throws Exception {
        Bundle args = new Bundle();
        args.putString("ARG_PODCAST_FEED_URL", feed);
        final PodcastEpisodesFragment episodes = open(PodcastEpisodesFragment.class, args);
        // Waits until the feed has been fetched and the list has rows, since the context menu
        // needs an adapter position.
        waitFor(() -> episodes.getListAdapter() != null && episodes.getListAdapter().getCount() > 0);
        for (final int row : rows) {
            // onContextItemSelected reads the row from the menu info, so this item returns an
            // AdapterContextMenuInfo whose position and id are both the row, with no target view.
            episodes.onContextItemSelected(new RoboMenuItem(R.id.podcast_download) {
                @Override
                public ContextMenu.ContextMenuInfo getMenuInfo() {
                    return new AdapterView.AdapterContextMenuInfo(null, row, row);
                }
            });
        }
        return episodes;
    }

    /**
     * Returns the first child fragment of the requested type; the AssertionError names the type
     * when no such tab page exists.
     */
    private static <T> T page(DownloadsTabFragment tabs, Class<T> type) {
        for (Object f : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type);
    }

    @Test
    public void downloadsTwoEpisodesAndDeletesOne() throws Exception {
        server.put("e1.mp3", new byte[50000]);
        server.put("e2.mp3", new byte[30000]);
        // Rows 1 and 0 are queued. The list shows the newer E2 (day 2) first, so row 1 is E1,
        // which the checks below rely on.
        final PodcastEpisodesFragment episodes = download(server.feed("c.xml", "Cast", "E1@1@e1.mp3", "E2@2@e2.mp3"), 1, 0);
        // A foreground notification shows that the service started running downloads.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Both are done when the queue is empty and the registry holds both items.
        waitFor(() -> service.getQueuedItems().isEmpty() && PodcastRegistry.getAllItems().size() == 2);
        PodcastItem e1 = (PodcastItem) episodes.getListAdapter().getItem(1);
        assertTrue(e1.isDownloaded());
        // The stored file matches the 50000 bytes served.
        assertEquals(50000, new File(PodcastFetcher.getMediaFilePath(e1)).length());

        final DownloadedItemsFragment downloaded = page(open(DownloadsTabFragment.class, new Bundle()),
                DownloadedItemsFragment.class);
        waitFor(() -> downloaded.downloadService != null);
        assertEquals(2, downloaded.listView.getCount());
        // E2 is listed first, so position 1 used below is E1.
        assertEquals("E2", downloaded.downloadedItems.get(0).title);
        downloaded.onListItemClick(downloaded.listView, null, 1, 1); // open: the file through the FileProvider
        // The opened file is handed out as a content URI rather than a file path.
        assertEquals("content", shadowOf(downloaded.getActivity()).getNextStartedActivity().getData().getScheme());

        // The long click starts the action mode with row 1 (E1) selected; the delete action then
        // removes its file and its row.
        downloaded.listView.getOnItemLongClickListener().onItemLongClick(downloaded.listView, null, 1, 1);
        downloaded.actionModeCallback.onActionItemClicked(downloaded.actionMode, new RoboMenuItem(R.id.delete));
        waitFor(() -> downloaded.downloadedItems.size() == 1);
        assertFalse(new File(PodcastFetcher.getMediaFilePath(e1)).exists());
        assertEquals("E2", downloaded.downloadedItems.get(0).title);
    }

    @Test
    public void failedDownloadIsListedAndRetried() throws Exception {
        // late.mp3 has not been put yet, so the download gets a 404.
        download(server.feed("c.xml", "Cast", "Late@1@late.mp3"), 0);
        // A failed item still lands in the registry and leaves the service queue.
        waitFor(() -> PodcastRegistry.getAllItems().size() == 1 && service.getQueuedItems().isEmpty());
        final DownloadingFragment downloading = page(open(DownloadsTabFragment.class, new Bundle()),
                DownloadingFragment.class);
        waitFor(() -> downloading.downloadService != null && downloading.listView.getChildCount() == 1);
        // The error text comes from the HTTP status, and the row shows its warning button.
        assertTrue(downloading.downloadingItems.get(0).error.startsWith("Server returned HTTP 404"));
        assertEquals(View.VISIBLE, downloading.listView.getChildAt(0).findViewById(R.id.warningButton).getVisibility());

        // The file now exists, so the retry can succeed.
        server.put("late.mp3", new byte[1000]);
        downloading.listView.getOnItemLongClickListener().onItemLongClick(downloading.listView, null, 0, 0);
        downloading.actionModeCallback.onActionItemClicked(downloading.actionMode, new RoboMenuItem(R.id.retry));
        // The retry queues the item again; it is finished when both the queue and the downloading
        // list are empty.
        waitFor(() -> service.getQueuedItems().isEmpty() && downloading.downloadingItems.isEmpty());
        PodcastItem item = PodcastRegistry.getAllItems().get(0);
        assertTrue(item.error == null && item.isDownloaded());
    }

    @Test
    public void stalledDownloadTimesOutAsFailed() throws Exception {
        // Released once headers and the first bytes are out, so the test knows the task is in the
        // middle of reading.
        final CountDownLatch stalled = new CountDownLatch(1);
        server.http.createContext("/stall.mp3", exchange -> {
            // Announces 1000 bytes but sends only 10, then holds the connection for 20 s.
            exchange.sendResponseHeaders(200, 1000);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[10]);
            out.flush();
            stalled.countDown();
            try {
                Thread.sleep(20000);
            } catch (InterruptedException ignored) {
            }
        });
        // The item is built by hand without a feed; only the media and podcast URLs are set.
        final PodcastItem item = new PodcastItem();
        item.mediaUrlString = server.url("stall.mp3");
        item.podcastUrl = server.url("c.xml");
        PodcastDownloadTask task = new PodcastDownloadTask(service, item);
        // The thread pool executor runs the background work on a real thread, not on the paused
        // main looper.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        stalled.await();
        // the read timeout (10 s) ends it; the watchdog's disconnect() can't cut a JDK read short

        waitFor(() -> PodcastRegistry.getAllItems().contains(item));
        // A timeout yields the generic network error string, not an HTTP status message.
        assertEquals(service.getString(R.string.common_network_error), item.error);
        // The partial temp file is removed, and the item is not marked downloaded.
        assertFalse(new File(PodcastFetcher.getTempFilePath(item)).exists() || item.isDownloaded());
    }
}
