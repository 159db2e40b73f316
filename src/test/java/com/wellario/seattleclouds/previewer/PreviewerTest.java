/*
 * Tests the previewer screen against a local server on a free port: sign-in by keyboard and
 * button, field checks, wrong credentials, retry after connection failure, social sign-in, the
 * forgot-password and about pages, and how sync treats cancelled, rejected and failed downloads.
 * Each test gets a new server with one account and a PreviewerFragment hosted in a
 * OneFragmentActivity. App.serverName is static, so each setup and any test that swaps servers
 * sets it again. Background work is awaited by polling while the main looper is idled, because
 * results reach the UI through posted callbacks.
 */
package com.wellario.seattleclouds.previewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.facebook.Session;
import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.OneFragmentActivity;
import com.wellario.seattleclouds.R;
import com.wellario.seattleclouds.sync.SyncController;
import com.wellario.standin.facebook.FacebookRouting;
import com.wellario.standin.facebook.GraphServer;
import com.wellario.standin.seattleclouds.SeattleCloudsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PreviewerTest {

    private SeattleCloudsServer server;
    private PreviewerFragment previewer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; address() reports the one it got.
        server = new SeattleCloudsServer(0);
        server.addUser("dev", "pw1");
        // The app reads the server from this static field, so it must point at this test's server
        // before the fragment does any work.
        App.serverName = server.address();
        OneFragmentActivity host = Robolectric.buildActivity(OneFragmentActivity.class, App.createIntent(
                new FragmentInfo(PreviewerFragment.class.getName(), null), RuntimeEnvironment.getApplication())).setup().get();
        previewer = (PreviewerFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @After
    public void tearDown() {
        // A test that stops the server replaces it with a new one, so this stop always has a
        // server to act on.
        server.stop();
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each time so posted
     * callbacks run. The final assert fails the test if the condition never came true.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void signIn(String user, String password) throws InterruptedException {
        // Clearing toasts first makes awaitSignIn wait for this attempt's toast rather than an
        // earlier one.
        ShadowToast.reset();
        previewer.usernameField.setText(user);
        previewer.passwordField.setText(password);
        previewer.getView().findViewById(R.id.previewer_login).performClick();
        awaitSignIn();
    }

    /** Waits for the sign-in's last step: its toast is shown and the progress switcher is hidden again. */
    private void awaitSignIn() throws InterruptedException {
        await(() -> ShadowToast.getLatestToast() != null && previewer.switcherView.getVisibility() == View.GONE);
    }

    private File storage(String name) {
        // Synced files land under the app's files directory in a subfolder named app.
        return new File(new File(previewer.getActivity().getFilesDir(), "app"), name);
    }

    private void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) previewer.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void signInWithTheKeyboardSyncsTheChangedFiles() throws Exception {
        server.putFile("index.html", "<h1>Home</h1>");
        server.putFile("data.json", "{}");
        previewer.usernameField.setText("dev");
        previewer.passwordField.setText("pw1");
        // The GO action on the password field starts sign-in the same way the button does.
        previewer.passwordField.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The progress switcher is already shown when the action returns, before any network
        // reply.
        assertEquals(View.VISIBLE, previewer.switcherView.getVisibility());
        awaitSignIn();
        assertEquals("Signed in as dev", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, previewer.contentView.getVisibility());
        // The latest dialog is the sync progress dialog opened after a successful sign-in; sync is
        // done once it is no longer showing.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        // Both server files must be copied into app storage with their exact contents.
        assertEquals("<h1>Home</h1>", new String(Files.readAllBytes(storage("index.html").toPath())));
        assertEquals("{}", new String(Files.readAllBytes(storage("data.json").toPath())));
    }

    @Test
    public void signInChecksAndErrors() throws Exception {
        // An empty user name is caught locally with a resource toast, before any request.
        signIn("", "pw1");
        assertEquals(previewer.getString(R.string.previewer_fill_in_both_fields), ShadowToast.getTextOfLatestToast());
        signIn("dev", "wrong");
        // This message comes from the server's reply, not from a resource string.
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, previewer.switcherView.getVisibility());
        // The retry button stays hidden for wrong credentials; it appears only after connection
        // failures.
        assertEquals(View.GONE, previewer.getView().findViewById(R.id.previewer_retry).getVisibility());
        // No dialog at all means sync never started after the failed sign-in.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void retryRepeatsTheSignInWhenConnected() throws Exception {
        // Starting and at once stopping a server yields an address nobody listens on, so the
        // request fails to connect.
        SeattleCloudsServer down = new SeattleCloudsServer(0);
        App.serverName = down.address();
        down.stop();
        signIn("dev", "pw1");
        assertEquals(previewer.getString(R.string.previewer_no_connection), ShadowToast.getTextOfLatestToast());
        View retry = previewer.getView().findViewById(R.id.previewer_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // The retry is pointed back at the live server; it reuses the fields typed earlier.
        App.serverName = server.address();
        ShadowToast.reset();
        retry.performClick();
        awaitSignIn();
        assertEquals("Signed in as dev", ShadowToast.getTextOfLatestToast());
        // A successful retry hides the retry button again.
        assertEquals(View.GONE, retry.getVisibility());

        setOffline();
        ShadowToast.reset();
        // Offline, retry answers with the no-connection toast straight away, so no await is
        // needed. The signed-in content stays visible.
        retry.performClick();
        assertEquals(previewer.getString(R.string.previewer_no_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, previewer.contentView.getVisibility());
    }

    @Test
    public void facebookUserSignsInToThePreviewer() throws Exception {
        // Seeds the graph server with one user whose display name is what the sign-in toast must
        // show.
        GraphServer graph = GraphServer.start(new ByteArrayInputStream(("{\"users\":[{\"id\":\"1001\",\"name\":\"Ann Reader\","
                + "\"token\":\"standin-token\",\"permissions\":[\"public_profile\"]}]}").getBytes()));
        try {
            FacebookRouting.routeTo(graph.url());
            // Clearing the active session makes the button run a new login against the graph
            // server.
            Session.setActiveSession(null);
            previewer.getView().findViewById(R.id.previewer_facebook).performClick();
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Signed in as Ann Reader", ShadowToast.getTextOfLatestToast());
        } finally {
            graph.stop();
        }
    }

    @Test
    public void forgotPasswordOpensTheRetainedPage() {
        previewer.getView().findViewById(R.id.previewer_forgot_password).performClick();
        Intent intent = shadowOf(previewer.getActivity()).getNextStartedActivity();
        OneFragmentActivity page = Robolectric.buildActivity(OneFragmentActivity.class, intent).setup().get();
        // The forgot-password page is hosted as a RetainFragment that keeps its instance across
        // configuration changes, with the page title taken from a string resource.
        RetainFragment retained = (RetainFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(retained.getRetainInstance());
        assertEquals(page.getString(R.string.previewer_forgot_password), page.getTitle());
    }

    /**
     * Opens the about activity from the recorded intent and waits until its web view has loaded a
     * URL, then returns that URL.
     */
    private String openAbout() throws InterruptedException {
        previewer.getView().findViewById(R.id.previewer_about).performClick();
        PreviewerAboutActivity about = Robolectric.buildActivity(PreviewerAboutActivity.class,
                shadowOf(previewer.getActivity()).getNextStartedActivity()).setup().get();
        await(() -> shadowOf(about.webView).getLastLoadedUrl() != null);
        return shadowOf(about.webView).getLastLoadedUrl();
    }

    @Test
    public void aboutShowsTheServersHelpPage() throws Exception {
        // The host name becomes a path segment of the help page URL.
        App.hostName = "acme";
        assertEquals("https://" + server.address() + "/hosts/acme/devicehelpandroid.html", openAbout());
    }

    @Test
    public void aboutShowsTheBundledPageWhenTheServerIsDownOrOffline() throws Exception {
        // With the server down the about page falls back to the bundled asset.
        server.stop();
        assertEquals("file:///android_asset/SC/About.html", openAbout());
        // A fresh server replaces the stopped one so that only the offline check decides the
        // second fallback.
        server = new SeattleCloudsServer(0);
        App.serverName = server.address();
        setOffline();
        assertEquals("file:///android_asset/SC/About.html", openAbout());
    }

    @Test
    public void cancelledOrFailedSyncKeepsNothing() throws Exception {
        server.putFile("index.html", "<h1>Home</h1>");
        server.putFile("data.json", "{}");
        // Delaying each file keeps the sync running long enough for the dialog to be cancelled
        // mid-download.
        server.fileDelayMillis = 300;
        SyncController sync = new SyncController(previewer.getActivity());
        sync.execute();
        // Cancelling the progress dialog cancels the sync; idling the looper delivers the
        // cancelled toast.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(previewer.getString(R.string.common_sync_cancelled), ShadowToast.getTextOfLatestToast());
        await(() -> sync.getStatus() == AsyncTask.Status.FINISHED);
        // A cancelled sync leaves neither app files nor the staging folder under the cache
        // directory.
        assertFalse(storage("index.html").exists());
        assertFalse(new File(previewer.getActivity().getCacheDir(), "sync").exists());

        server.fileDelayMillis = 0;
        // A file name that climbs out of the storage folder makes the whole sync fail. Nothing is
        // written outside, and the valid index.html is not kept either.
        server.putFile("../outside.txt", "x");
        SyncController outside = new SyncController(previewer.getActivity());
        outside.execute();
        await(() -> outside.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(previewer.getString(R.string.common_sync_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(previewer.getActivity().getFilesDir(), "outside.txt").exists());
        assertFalse(storage("index.html").exists());
        // Cleared so the next failure toast is known to come from the third sync.
        ShadowToast.reset();

        // With the server gone the sync fails to connect, shows the failed toast and dismisses its
        // progress dialog.
        server.stop();
        SyncController failing = new SyncController(previewer.getActivity());
        failing.execute();
        await(() -> failing.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(previewer.getString(R.string.common_sync_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
