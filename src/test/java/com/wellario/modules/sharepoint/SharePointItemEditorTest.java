/*
 * End-to-end tests of the item editor as SharePointFragment shows it for the "new" and "edit"
 * domains. They run against a SharePointServer started from /sharepoint/site.xml on a free port.
 * Each test opens the page with page(), fills rows through the EditorPickersTest helpers and
 * submits, then waits for the activity to finish. It then reads the list back through
 * SharePointClient.loadItems and checks the stored attribute strings. Server work completes
 * asynchronously while the looper is paused, so waitFor alternates idling the looper with short
 * sleeps.
 */
package com.wellario.modules.sharepoint;

import static com.wellario.modules.sharepoint.EditorPickersTest.pick;
import static com.wellario.modules.sharepoint.EditorPickersTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.wellario.feedback.PickerView;
import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.OneFragmentActivity;
import com.wellario.seattleclouds.R;
import com.wellario.standin.sharepoint.SharePointServer;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The item editor as the SharePoint page embeds it (domains new/edit), against the stand-in's custom list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SharePointItemEditorTest {
    /**
     * The id of the custom list, passed to the page as "host" and used to read its items back.
     */
    static final String LIST = "{7A1C2B3D-4E5F-4A6B-8C7D-9E0F1A2B3C4D}";
    private SharePointServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the server pick a free port, which site() reads back through getPort.
        server = SharePointServer.start(0, getClass().getResourceAsStream("/sharepoint/site.xml"));
        // Clears the shared client, so each test signs in with the arguments of its own page.
        SharePointClient.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String site() {
        return "http://localhost:" + server.getPort();
    }

    /**
     * path is the item id when editing ("1" or "2") and null when creating. imageFolder is the
     * folder under which uploaded pictures are expected to land.
     */
    private ActivityController<OneFragmentActivity> page(String domain, String path, boolean remember) throws Exception {
        Bundle args = new Bundle();
        args.putString("siteUrl", site());
        args.putString("username", "alice");
        args.putString("password", "secret");
        args.putString("language", "en-US");
        args.putString("domain", domain);
        args.putString("host", LIST);
        args.putString("path", path);
        args.putString("imageFolder", site() + "/Photos/");
        args.putBoolean("rememberData", remember);
        Intent intent = App.createIntent(new FragmentInfo(SharePointFragment.class.getName(), args), RuntimeEnvironment.getApplication());
        final ActivityController<OneFragmentActivity> page = Robolectric.buildActivity(OneFragmentActivity.class, intent).setup();
        // setup() returns before the list's fields have loaded. The submit button appears only
        // once the form is built.
        waitFor(() -> page.get().findViewById(R.id.submitBtn) != null);
        return page;
    }

    /**
     * Makes up to 400 tries with 25 ms sleeps, about 10 s of waiting, then fails. Each try idles
     * the looper first, so the condition sees the results of callbacks that have been posted.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** The list's items, read back through the app's client. */
    private ArrayList<SPListItem> items() throws Exception {
        final ArrayList<SPListItem> items = new ArrayList<>();
        // A one-element array gives the anonymous callback a flag it can set, which the lambda can
        // read.
        final boolean[] done = {false};
        SharePointClient.getInstance().loadItems(new SPList(LIST), new LookupCallback() {
            public void onTimeout() { }
            // A load error fails the test at once. A timeout sets nothing, so waitFor's own limit
            // reports it.
            public void onError(String message) { throw new AssertionError(message); }
            public void onItemsLoaded(ArrayList result, String message) { items.addAll(result); done[0] = true; }
        });
        waitFor(() -> done[0]);
        return items;
    }

    /**
     * Returns the first item with that exact title, or null, which lets deletion be checked.
     */
    private SPListItem item(String title) throws Exception {
        for (SPListItem item : items())
            if (title.equals(item.title)) return item;
        return null;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void createsAnItemFromThePickedValuesOnceTheRequiredTitleIsThere() throws Exception {
        final Activity a = page("new", null, false).get();
        assertEquals("Create", ((TextView) a.findViewById(R.id.submitBtn)).getText().toString());
        assertNull(a.findViewById(R.id.deleteBtn));
        // Submitting without the required Title shows an alert instead of saving. The list still
        // holds its two original items.
        click(a, R.id.submitBtn);
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Title is required.", message.getText().toString());
        assertEquals(2, items().size());

        row(a, "Title").valueEdit.setText("Depot");
        row(a, "Visits").valueEdit.setText("7");
        row(a, "Inspection Date").actionButton.performClick();
        // The date row uses the platform DatePickerDialog, whose month is zero-based, so 4 is May.
        // The value is stored as "2024-05-17 00:00:00".
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(a, "Outcome").actionButton.performClick();
        pick(1);
        // The lookup row loads its source list before showing choices. The current dialog is kept
        // so the wait can tell when a different one has appeared.
        final Dialog before = ShadowDialog.getLatestDialog();
        row(a, "Contact").actionButton.performClick();                 // loads the lookup list first
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        // The second choice is stored as "id;#value", here "2;#" followed by the name.
        pick(1);
        row(a, "Checks").actionButton.performClick();
        // Ticking the first two choices shows them comma-joined in the row. They are stored with
        // ";#" before, between and after them.
        pick(0, 1);
        assertEquals("Baker", row(a, "Contact").valueEdit.getText().toString());
        assertEquals("Fire, Water", row(a, "Checks").valueEdit.getText().toString());

        click(a, R.id.submitBtn);
        // The activity finishing is the sign that the save request has completed.
        waitFor(a::isFinishing);
        SPListItem created = item("Depot");
        assertEquals("7", created.attributes.get("ows_Visits"));
        assertEquals("2024-05-17 00:00:00", created.attributes.get("ows_InspectionDate"));
        assertEquals("Fail", created.attributes.get("ows_Outcome"));
        assertEquals("2;#Baker", created.attributes.get("ows_Contact"));
        assertEquals(";#Fire;#Water;#", created.attributes.get("ows_Checks"));
    }

    @Test
    public void savesAChangedFieldAndKeepsTheOthers() throws Exception {
        // Editing item 2 fills the rows from the stored item. The date is shown without its time
        // and the lookup is shown by name only.
        Activity a = page("edit", "2", false).get();
        assertEquals("Save", ((TextView) a.findViewById(R.id.submitBtn)).getText().toString());
        assertEquals("2024-02-16", row(a, "Inspection Date").valueEdit.getText().toString());
        assertEquals("Adams", row(a, "Contact").valueEdit.getText().toString());
        row(a, "Visits").valueEdit.setText("3");

        click(a, R.id.submitBtn);
        waitFor(a::isFinishing);
        // Only Visits changed. Every other attribute keeps its stored form, such as the time
        // "07:45:00" and the multi-lookup "id;#name" pairs.
        SPListItem saved = item("Ferry terminal");
        assertEquals("3", saved.attributes.get("ows_Visits"));
        assertEquals("1;#Adams", saved.attributes.get("ows_Contact"));
        assertEquals(";#Fire;#Power;#", saved.attributes.get("ows_Checks"));
        assertEquals("07:45:00", saved.attributes.get("ows_ArrivalTime"));
        assertEquals("48.1181, -123.4307", saved.attributes.get("ows_SiteAddress"));
        assertEquals("1;#Adams;#3;#Clark", saved.attributes.get("ows_Inspectors"));
    }

    @Test
    public void deletesTheItem() throws Exception {
        Activity a = page("edit", "1", false).get();
        // Deleting shows a toast, finishes the page, and removes the item from the list.
        click(a, R.id.deleteBtn);
        waitFor(a::isFinishing);
        assertEquals("Item deleted.", ShadowToast.getTextOfLatestToast());
        assertNull(item("Harbor office"));
    }

    @Test
    public void newFormGetsTheValuesEnteredLastTime() throws Exception {
        // With rememberData on, pausing the first new form stores what was typed, and the next new
        // form opens with those values.
        ActivityController<OneFragmentActivity> first = page("new", null, true);
        row(first.get(), "Title").valueEdit.setText("Depot");
        row(first.get(), "Visits").valueEdit.setText("4");
        first.pause();

        Activity second = page("new", null, true).get();
        assertEquals("Depot", row(second, "Title").valueEdit.getText().toString());
        assertEquals("4", row(second, "Visits").valueEdit.getText().toString());
    }

    @Test
    public void uploadsThePictureThenSavesItsUrl() throws Exception {
        Activity a = page("edit", "1", false).get();
        row(a, "Photo").actionButton.performClick();
        // The first option of the picture chooser starts an ACTION_GET_CONTENT activity for a
        // result.
        pick(0);                                                          // gallery
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The result names a file in the cache folder that does not exist, so the picture cannot
        // be read.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "gone.jpg"))));
        // Submitting with an unreadable picture shows an alert naming the file, saves nothing, and
        // leaves no progress dialog showing.
        click(a, R.id.submitBtn);                                         // a picture that can't be read: told, nothing saved
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("gone.jpg"));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        row(a, "Photo").actionButton.performClick();
        pick(0);
        gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        final byte[] picture = "not really a jpeg".getBytes();
        Uri uri = Uri.parse("content://media/photo/1");
        // The content resolver is told to serve these bytes for the URI, so the editor reads a
        // readable picture the second time.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));

        click(a, R.id.submitBtn);
        waitFor(a::isFinishing);
        String url = (String) item("Harbor office").attributes.get("ows_Photo");
        // The saved value is a URL under imageFolder with a .jpg name.
        assertTrue(url, url.startsWith(site() + "/Photos/") && url.endsWith(".jpg"));
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        // The server requires Basic authentication: the user and password joined by ":" and
        // Base64-encoded without line breaks.
        get.setRequestProperty("Authorization", "Basic " + Base64.encodeToString("alice:secret".getBytes(), Base64.NO_WRAP));
        assertArrayEquals(picture, IOUtils.toByteArray(get.getInputStream()));
        // Each newly opened page downloads the picture to a local file, and its imageUri points at
        // that file. Each download is compared byte for byte with the upload.
        for (int i = 0; i < 2; i++) {                                     // shown again: each time fetched into the cache
            PickerView photo = row(page("edit", "1", false).get(), "Photo");
            waitFor(() -> photo.imageUri != null);
            assertArrayEquals(picture, IOUtils.toByteArray(new java.io.FileInputStream(photo.imageUri.getPath())));
        }
    }
}
