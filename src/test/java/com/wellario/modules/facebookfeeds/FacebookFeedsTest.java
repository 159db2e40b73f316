/*
 * Tests the Facebook feeds module end to end against a GraphServer that is seeded from JSON and
 * that FacebookRouting points the Facebook requests at. Each test opens the feed from the launcher
 * as a user would and usually signs in from the options menu. waitFor then pumps the main looper
 * while requests finish in the background. Later screens, the post's comments and the composer,
 * are built by page from the intent the previous activity recorded. The active Session is cleared
 * before each test and the graph server is stopped after it; tests that need other data restart
 * the server with an inline seed.
 */
package com.wellario.modules.facebookfeeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.wellario.seattleclouds.OneFragmentActivity;
import com.wellario.seattleclouds.R;
import com.wellario.seattleclouds.SeattleCloudsActivity;
import com.wellario.standin.facebook.FacebookRouting;
import com.wellario.standin.facebook.GraphServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FacebookFeedsTest {

    private GraphServer graph;

    @Before
    public void setUp() throws Exception {
        // The active session is static, so clearing it stops a sign-in from an earlier test from
        // carrying over.
        Session.setActiveSession(null);
        startGraph(getClass().getResourceAsStream("/facebookfeeds/graph-seed.json"));
    }

    @After
    public void tearDown() {
        graph.stop();
    }

    private void startGraph(InputStream seed) throws Exception {
        // Used both by setup and by tests that swap the seed; routing is redone each time because
        // a new server has a new URL.
        graph = GraphServer.start(seed);
        FacebookRouting.routeTo(graph.url());
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives each condition up to 20 seconds. Each round runs 20 ms worth of posted main-looper
        // work and then sleeps 10 ms so background threads can progress.
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails with the message naming what was
        // awaited.
        assertTrue(what, condition.getAsBoolean());
    }

    private static <T extends Fragment> T page(Intent intent) {
        OneFragmentActivity activity = Robolectric.buildActivity(OneFragmentActivity.class, intent).setup().get();
        // Idling runs posted fragment work so findFragmentById can see the page. The cast is
        // unchecked and relies on the caller's expected type.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Opens the Facebook page from the launcher, as the app does. */
    private static FacebookFeedsFragment openFeed() {
        SeattleCloudsActivity launcher = Robolectric.buildActivity(SeattleCloudsActivity.class).setup().get();
        // The launcher's page list is the first child of its content view. The search loop has no
        // bound, so it depends on a row labelled "Facebook" being there.
        ListView pages = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        int row = 0;
        while (!"Facebook".equals(pages.getItemAtPosition(row))) {
            row++;
        }
        pages.performItemClick(null, row, row);
        // The launcher only records the intent for the started activity; page builds and sets up
        // that activity.
        return page(shadowOf(launcher).getNextStartedActivity());
    }

    private static FacebookFeedsFragment openFeedSignedIn() throws InterruptedException {
        FacebookFeedsFragment feed = openFeed();
        // The same menu item signs in and out. The wait ends when the three seeded posts are
        // loaded, publish permission is granted and the refresh spinner has stopped.
        shadowOf(feed.getActivity()).clickMenuItem(R.id.facebook_feeds_sign_in_menu_item);
        waitFor("feed loaded", () -> feed.feedItems.size() == 3 && feed.publishPermissionsGranted
                && !feed.swipeRefreshLayout.isRefreshing());
        return feed;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void signedOutFeedAsksToSignIn() {
        FacebookFeedsFragment feed = openFeed();

        // Signed out, the empty text asks the user to sign in, the user header is hidden and the
        // list has no rows.
        assertEquals(feed.getString(R.string.facebook_feeds_please_sign_in_message), feed.emptyText.getText().toString());
        assertEquals(View.VISIBLE, feed.emptyText.getVisibility());
        assertEquals(View.GONE, feed.userPageInfo.getVisibility());
        assertEquals(0, feed.feedsListView.getCount());
    }

    @Test
    public void feedShowsPostsPageUserAndRefreshes() throws Exception {
        FacebookFeedsFragment feed = openFeedSignedIn();

        // The header is complete only when the page name is set and both the banner and the user
        // picture have downloaded.
        waitFor("header", () -> "Wellario Fitness".equals(feed.topicText.getText().toString())
                && feed.bannerImage.getDrawable() != null && feed.currentUserImage.getDrawable() != null);
        assertEquals("Ann Reader", feed.currentUserName.getText().toString());
        assertEquals(View.VISIBLE, feed.userPageInfo.getVisibility());
        // Like and comment counts arrive after the rows themselves, so the second row is polled
        // until it shows its zero counts.
        waitFor("counts", () -> feed.feedsListView.getChildCount() > 1
                && text(feed.feedsListView.getChildAt(1), R.id.facebook_feeds_feeds_list_item_like_and_comment_info_text).equals("Like 0 Comments 0"));
        // Row 0 is the photo post, so its thumbnail and type icon are both awaited, along with its
        // counts of one like and one comment.
        View photo = feed.feedsListView.getChildAt(0);
        assertEquals("Wellario Fitness", text(photo, R.id.facebook_feed_feeds_list_user_name_text));
        assertEquals("Morning run by the lake", text(photo, R.id.facebook_feed_feeds_list_feed_message_text));
        waitFor("photo row images", () -> ((ImageView) photo.findViewById(R.id.facebook_feeds_feeds_list_item_thmbnail_image)).getDrawable() != null
                && ((ImageView) photo.findViewById(R.id.facebook_feeds_feeds_list_item_feed_type_image)).getDrawable() != null
                && text(photo, R.id.facebook_feeds_feeds_list_item_like_and_comment_info_text).equals("Like 1 Comments 1"));
        // the last row may sit below the header-shortened list; its counts are fetched once it is shown
        feed.feedsListView.setSelection(2);
        // A row's counts are fetched only once it is shown. The child index is the position minus
        // the first visible position, because ListView children are only the visible rows.
        waitFor("last row counts", () -> "2".equals(((Map) feed.feedItems.get(2)).get("like_count")) && feed.feedsListView.getLastVisiblePosition() == 2
                && text(feed.feedsListView.getChildAt(2 - feed.feedsListView.getFirstVisiblePosition()), R.id.facebook_feeds_feeds_list_item_like_and_comment_info_text).equals("Like 2 Comments 0"));
        assertEquals("Bob Runner", ((Map) feed.feedItems.get(2)).get("from_name"));

        // There is no public way to trigger a swipe refresh, so the listener is read from the
        // layout's private field by reflection; this depends on the support library's internal
        // field name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(feed.swipeRefreshLayout)).onRefresh();
        // onRefresh turns the spinner on synchronously, before any reply arrives.
        assertTrue(feed.swipeRefreshLayout.isRefreshing());
        waitFor("refreshed", () -> !feed.swipeRefreshLayout.isRefreshing() && feed.feedItems.size() == 3);
    }

    @Test
    public void signInAndOutFromMenu() throws Exception {
        FacebookFeedsFragment feed = openFeedSignedIn();

        // Sign-in reports the user's name in a toast and hides the empty text, and the menu item
        // then reads "Sign out".
        assertEquals("Signed in as Ann Reader", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, feed.emptyText.getVisibility());
        assertEquals("Sign out", shadowOf(feed.getActivity()).getOptionsMenu()
                .findItem(R.id.facebook_feeds_sign_in_menu_item).getTitle().toString());

        // A second click on the same item signs out, which clears the user name, resets the title
        // and leaves a session that is not open.
        shadowOf(feed.getActivity()).clickMenuItem(R.id.facebook_feeds_sign_in_menu_item);

        assertEquals("Not signed in", feed.currentUserName.getText().toString());
        assertEquals("Sign in", shadowOf(feed.getActivity()).getOptionsMenu()
                .findItem(R.id.facebook_feeds_sign_in_menu_item).getTitle().toString());
        assertFalse(Session.getActiveSession().isOpened());
    }

    private static FacebookFeedCommentsFragment openFirstPost(FacebookFeedsFragment feed) throws InterruptedException {
        // Waits for the first row's like and comment counts before opening it.
        waitFor("row counts", () -> ((Map) feed.feedItems.get(0)).get("like_count") != null && ((Map) feed.feedItems.get(0)).get("comment_count") != null);
        feed.feedsListView.performItemClick(null, 0, 0);
        FacebookFeedCommentsFragment post = page(shadowOf(feed.getActivity()).getNextStartedActivity());
        // The seeded post has one comment, and the adapter is set once the comments have loaded.
        waitFor("comments", () -> post.comments.size() == 1 && post.commentsList.getAdapter() != null);
        return post;
    }

    @Test
    public void postDetailLikesCommentsAndOpensImage() throws Exception {
        FacebookFeedCommentsFragment post = openFirstPost(openFeedSignedIn());
        View root = post.getView();

        assertEquals("Morning run by the lake", text(root, R.id.facebook_feeds_feed_message_text_view));
        assertEquals("Great view!", ((Map) post.comments.get(0)).get("message"));
        waitFor("comment picture", () -> ((Map) post.comments.get(0)).get("from_picture") != null);

        root.findViewById(R.id.facebook_feeds_like_button).performClick();
        // The post had one like, so a like raises it to 2, and the button is then disabled.
        waitFor("liked", () -> text(root, R.id.facebook_feeds_like_and_comments_info_text_view).equals("Likes 2 · Comments 1"));
        assertFalse(root.findViewById(R.id.facebook_feeds_like_button).isEnabled());

        post.commentEditText.setText("Count me in");
        root.findViewById(R.id.facebook_feeds_send_comment_button).performClick();
        waitFor("commented", () -> post.comments.size() == 2);
        assertEquals("Count me in", ((Map) post.comments.get(1)).get("message"));
        assertEquals("Ann Reader", ((Map) post.comments.get(1)).get("from_name"));
        // Sending a comment appends it to the list with the signed-in user's name and empties the
        // input field.
        assertEquals("", post.commentEditText.getText().toString());

        ImageView image = (ImageView) root.findViewById(R.id.facebook_feeds_feed_image_image_view);
        // The image is clicked only once its drawable is a BitmapDrawable.
        waitFor("image downloaded", () -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        image.performClick();
        Intent view = shadowOf(post.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        // Clicking the image starts a VIEW intent of type image/jpeg whose data points to a
        // non-empty local file.
        assertTrue(new java.io.File(view.getData().getPath()).length() > 0);
    }

    @Test
    public void emptyCommentIsRefusedWithTheGraphError() throws Exception {
        FacebookFeedCommentsFragment post = openFirstPost(openFeedSignedIn());

        // Sending with an empty field still reaches the server, whose error message is shown as-is
        // in a dialog; the comment list stays at one.
        post.getView().findViewById(R.id.facebook_feeds_send_comment_button).performClick();

        waitFor("error dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("(#100) Missing message or attachment", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals(1, post.comments.size());
    }

    @Test
    public void composedTextPostAppearsAtTopAfterRefresh() throws Exception {
        FacebookFeedsFragment feed = openFeedSignedIn();
        shadowOf(feed.getActivity()).clickMenuItem(R.id.facebook_feeds_post_menu_item);
        // The composer opens only when publish permission was granted, which openFeedSignedIn
        // waits for.
        FacebookPostFeedFragment compose = page(shadowOf(feed.getActivity()).getNextStartedActivity());

        ((EditText) compose.getView().findViewById(R.id.facebook_feeds_post_message_edit_text)).setText("See you at the gym");
        shadowOf(compose.getActivity()).clickMenuItem(R.id.facebook_feeds_post_feed_menu_item);
        // The composer finishes its own activity once the post succeeds, so finishing stands for
        // posted.
        waitFor("posted and closed", () -> compose.getActivity().isFinishing());

        // Refreshing directly reloads the feed; the new post becomes a fourth item at the top.
        feed.refresh();
        waitFor("new post on top", () -> feed.feedItems.size() == 4
                && "See you at the gym".equals(((Map) feed.feedItems.get(0)).get("message")));
        assertEquals("Ann Reader", ((Map) feed.feedItems.get(0)).get("from_name"));
    }

    @Test
    public void composedCameraPhotoIsUploadedToThePage() throws Exception {
        FacebookFeedsFragment feed = openFeedSignedIn();
        // The camera feature is switched on for the media chooser; in these tests option 0 is the
        // one that starts image capture.
        shadowOf(feed.getActivity().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(feed.getActivity()).clickMenuItem(R.id.facebook_feeds_post_menu_item);
        FacebookPostFeedFragment compose = page(shadowOf(feed.getActivity()).getNextStartedActivity());

        compose.getView().findViewById(R.id.facebook_feeds_post_image_video_thmb_image_view).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent capture = shadowOf(compose.getActivity()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Plays the camera: writes an 8x8 PNG to the output path named in the capture intent
        // before reporting success.
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(compose.getActivity()).receiveResult(capture, Activity.RESULT_OK, null);
        ((EditText) compose.getView().findViewById(R.id.facebook_feeds_post_message_edit_text)).setText("Our new gym");
        shadowOf(compose.getActivity()).clickMenuItem(R.id.facebook_feeds_post_feed_menu_item);
        waitFor("uploaded and closed", () -> compose.getActivity().isFinishing());

        feed.refresh();
        waitFor("photo post on top", () -> feed.feedItems.size() == 4 && "photo".equals(((Map) feed.feedItems.get(0)).get("type")));
        assertEquals("Our new gym", ((Map) feed.feedItems.get(0)).get("message"));
        // The captured file is deleted once it has been uploaded.
        assertFalse(new java.io.File(photo.getPath()).exists());
    }

    /**
     * Opens the media chooser by clicking the thumbnail, picks an option by its index and returns
     * the intent it started.
     */
    private static Intent chooseMedia(FacebookPostFeedFragment compose, int option) {
        compose.getView().findViewById(R.id.facebook_feeds_post_image_video_thmb_image_view).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        return shadowOf(compose.getActivity()).getNextStartedActivity();
    }

    @Test
    public void galleryImageWithoutPathIsSkippedAndCancelledCameraKeepsPickedImage() throws Exception {
        FacebookFeedsFragment feed = openFeedSignedIn();
        shadowOf(feed.getActivity().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(feed.getActivity()).clickMenuItem(R.id.facebook_feeds_post_menu_item);
        FacebookPostFeedFragment compose = page(shadowOf(feed.getActivity()).getNextStartedActivity());
        java.io.File picked = new java.io.File(compose.getActivity().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No cursor is registered yet for this content URI, so the first result finds nothing to
        // read.
        Intent chosen = new Intent().setData(Uri.parse("content://gallery/images/7"));
        shadowOf(compose.getActivity()).receiveResult(chooseMedia(compose, 2), Activity.RESULT_OK, chosen); // no cursor
        String[] path = {null};
        boolean[] closed = {false};
        // The stub cursor always has a first row, returns path[0] for any column and records its
        // close. Single-element arrays let the anonymous class see values the loop changes.
        shadowOf(compose.getActivity().getContentResolver()).setCursor(chosen.getData(), new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return path[0]; }
            public void close() { closed[0] = true; }
        });
        for (String file : new String[]{null, picked.getPath()}) { // no path, then the picked file
            path[0] = file;
            closed[0] = false;
            shadowOf(compose.getActivity()).receiveResult(chooseMedia(compose, 2), Activity.RESULT_OK, chosen);
            // The cursor must be closed whether or not it gave a usable path.
            assertTrue(closed[0]);
        }
        // A cancelled camera capture must not clear the gallery image picked earlier, so the
        // upload still produces a photo post.
        shadowOf(compose.getActivity()).receiveResult(chooseMedia(compose, 0), Activity.RESULT_CANCELED, null);
        ((EditText) compose.getView().findViewById(R.id.facebook_feeds_post_message_edit_text)).setText("From the gallery");
        shadowOf(compose.getActivity()).clickMenuItem(R.id.facebook_feeds_post_feed_menu_item);
        waitFor("uploaded and closed", () -> compose.getActivity().isFinishing());
        feed.refresh();
        waitFor("photo post on top", () -> feed.feedItems.size() == 4 && "photo".equals(((Map) feed.feedItems.get(0)).get("type")));
    }

    @Test
    public void declinedPublishPermissionKeepsComposerClosed() throws Exception {
        graph.stop();
        // The seed grants only public_profile and lists publish_actions as declined.
        startGraph(new ByteArrayInputStream(("{\"users\":[{\"id\":\"1001\",\"name\":\"Ann Reader\",\"token\":\"standin-token\",\"permissions\":[\"public_profile\"],"
                + "\"declined\":[\"publish_actions\"]}],\"pages\":[{\"id\":\"300100200\",\"name\":\"Wellario Fitness\"}]}").getBytes()));
        FacebookFeedsFragment feed = openFeed();
        shadowOf(feed.getActivity()).clickMenuItem(R.id.facebook_feeds_sign_in_menu_item);
        waitFor("page shown", () -> "Wellario Fitness".equals(feed.topicText.getText().toString()));

        shadowOf(feed.getActivity()).clickMenuItem(R.id.facebook_feeds_post_menu_item);
        // With publish permission missing, the post menu item starts no composer.
        assertFalse(feed.publishPermissionsGranted);
        assertNull(shadowOf(feed.getActivity()).getNextStartedActivity());
    }

    @Test
    public void graphErrorShowsDialogAndStopsSpinner() throws Exception {
        graph.stop();
        // This seed has a user but no pages, so the page lookup fails with the server's "does not
        // exist" error.
        startGraph(new ByteArrayInputStream(("{\"users\":[{\"id\":\"1001\",\"name\":\"Ann Reader\",\"token\":\"standin-token\"}]}").getBytes()));
        FacebookFeedsFragment feed = openFeed();
        shadowOf(feed.getActivity()).clickMenuItem(R.id.facebook_feeds_sign_in_menu_item);

        waitFor("error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), android.R.id.message).contains("'300100200' does not exist"));
        waitFor("spinner stopped", () -> !feed.swipeRefreshLayout.isRefreshing());
        // After the error the spinner stops and no items are loaded.
        assertEquals(0, feed.feedItems.size());
    }
}
