/*
 * Tests a ContentView fragment, hosted in OneFragmentActivity, against a local FileServer that
 * serves JSON files from a temporary directory. Each test opens the fragment with a url and
 * optional data argument. runUntilLoaded then steps the main looper until the containerView
 * overlay is hidden and either a page has loaded into the WebView or a dialog has appeared.
 * Success is checked by reading the HTML file behind the last loaded URL, and failures by the
 * title and message of the latest dialog. The server is created before each test and stopped after
 * it.
 */
package com.wellario.modules.contentstate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.OneFragmentActivity;
import com.wellario.seattleclouds.R;
import com.wellario.standin.content.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ContentViewTest {

    private File root;
    private FileServer server;
    private ContentView page;

    @Before
    public void startServer() throws Exception {
        // The temporary directory is the server root: page.json is complete JSON with a title and
        // text, while broken.json is cut off mid-object so parsing fails.
        root = Files.createTempDirectory("content").toFile();
        Files.write(new File(root, "page.json").toPath(), "{\"title\":\"Hello\",\"text\":\"World\"}".getBytes());
        Files.write(new File(root, "broken.json").toPath(), "{\"title\":".getBytes());
        // Port 0 is passed and every URL is built from server.url(), so no fixed port is assumed.
        server = new FileServer(0, root);
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next setup starts its own server.
        server.stop();
    }

    /**
     * Passes both values under the "url" and "data" keys, and data may be null. setup() takes the
     * activity through its start-up lifecycle, and the fragment is then found in the content
     * container.
     */
    private void open(String url, String data) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("data", data);
        OneFragmentActivity a = Robolectric.buildActivity(OneFragmentActivity.class,
                App.createIntent(new FragmentInfo(ContentView.class.getName(), args), RuntimeEnvironment.getApplication())).setup().get();
        page = (ContentView) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private String loadedUrl() {
        // Null until the WebView has loaded something; the loop and the tests treat null as no
        // page shown.
        return shadowOf((WebView) page.getView().findViewById(R.id.contentstate_web)).getLastLoadedUrl();
    }

    /** Runs posted work until the page or a dialog shows and the overlay is gone; true when the overlay showed first. */
    private boolean runUntilLoaded(int seconds) throws InterruptedException {
        // Becomes true once the overlay has been seen while no URL is loaded yet; the |= keeps it
        // true after that.
        boolean spinnerSeen = false;
        // The bound is 50 rounds per second of idle sleep, so 5 gives 250 rounds. Rounds that run
        // a task don't sleep, so the real time spent is only roughly bounded.
        for (int i = 0; i < seconds * 50; i++) {
            spinnerSeen |= page.containerView.getVisibility() == View.VISIBLE && loadedUrl() == null;
            // Runs one posted task at a time so the overlay's visibility can be sampled between
            // tasks rather than only after everything has run.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else if (page.containerView.getVisibility() == View.GONE
                    && (loadedUrl() != null || ShadowDialog.getLatestDialog() != null)) {
                // Done once the overlay is gone and there is a visible outcome, either a loaded
                // page or a dialog.
                break;
            } else {
                // Idle on the main looper means loading is still happening elsewhere, so this
                // waits for that work to post back.
                Thread.sleep(20);
            }
        }
        // Checked even when the loop runs out, so a load that never finishes fails here.
        assertEquals(View.GONE, page.containerView.getVisibility());
        return spinnerSeen;
    }

    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Joins the appcompat alert title and the message with a space, and the tests compare
        // against that full string.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText() + " "
                + ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    @Test
    public void servedDataShowsSpinnerThenPageBuiltFromIt() throws Exception {
        // Slows the response so the overlay stays visible long enough to be sampled between tasks.
        server.delayMillis = 300;
        open(server.url() + "page.json", "{\"note\":\"From settings\"}");
        // A true result proves the overlay appeared before the page.
        assertTrue(runUntilLoaded(5));
        // The loaded URL is a file URI; the generated HTML behind it is read as UTF-8.
        String html = new String(Files.readAllBytes(new File(URI.create(loadedUrl())).toPath()), "UTF-8");
        assertTrue(html.contains("<h1>Hello</h1>"));
        assertTrue(html.contains("World"));
        // This text comes only from the data argument, so it shows the data bundle is merged into
        // the page.
        assertTrue(html.contains("From settings"));
    }

    @Test
    public void serverDownShowsNoConnection() throws Exception {
        int port;
        // Binds a free port and closes the socket straight away, so nothing is listening there
        // when the fragment connects.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        open("http://localhost:" + port + "/page.json", null);
        runUntilLoaded(5);
        assertEquals("Unable to access data. Please make sure you have connection to Internet.", dialogText());
        // On a connection error no page is loaded at all.
        assertNull(loadedUrl());
    }

    @Test
    public void brokenJsonShowsIncorrectJson() throws Exception {
        open(server.url() + "broken.json", null);
        runUntilLoaded(5);
        assertEquals("Incorrect JSON. Please make sure your JSON is correct.", dialogText());
    }

    @Test
    public void malformedUrlShowsIncorrectUrl() throws Exception {
        // The "nope:" scheme makes the URL unusable for a request, which should produce the
        // incorrect URL message.
        open("nope:/page.json", null);
        runUntilLoaded(5);
        assertEquals("Incorrect URL. Please make sure your URL is correct.", dialogText());
    }

    @Test
    public void silentServerShowsTimeout() throws Exception {
        // A loopback socket with a backlog of 1 that never accepts or replies, so the request
        // hangs until it times out. That is why this test allows 15 seconds, and the socket stays
        // open until after the assertion.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            open("http://127.0.0.1:" + silent.getLocalPort() + "/page.json", null);
            runUntilLoaded(15);
            assertEquals("Request timeout. Please make sure you have connection to Internet.", dialogText());
        }
    }
}
