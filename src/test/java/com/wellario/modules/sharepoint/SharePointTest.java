/*
 * Tests browsing a SharePoint site through SharePointFragment and the pages it opens, against a
 * SharePointServer loaded from /sharepoint/site.xml. The covered paths are sign-in, the sections
 * of sub-sites, lists and libraries, list items, item details with their field taps, documents,
 * and SOAP faults. Navigation taps a row found by its visible text and builds the next activity
 * from the intent the tap started. Separate tests call SoapXmlParser,
 * SharePointParser.parseFields, SharePointListAdapter, SharePointFileFragment and the client's
 * folder queries directly. Waits poll by sleeping and idling the main looper.
 */
package com.wellario.modules.sharepoint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.OneFragmentActivity;
import com.wellario.seattleclouds.R;
import com.wellario.standin.sharepoint.SharePointServer;

import org.apache.commons.io.FileUtils;
import org.ksoap2.serialization.SoapObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharePointTest {
    private SharePointServer server;

    @Before
    public void setUp() throws Exception {
        server = SharePointServer.start(0, getClass().getResourceAsStream("/sharepoint/site.xml"));
        SharePointClient.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Without a user, no credentials are passed, and the page asks for them in a login dialog.
     */
    private Bundle settings(String user, String password) {
        Bundle args = new Bundle();
        args.putString("siteUrl", "http://localhost:" + server.getPort());
        args.putString("language", "en-US");
        if (user != null) {
            args.putString("username", user);
            args.putString("password", password);
        }
        return args;
    }

    private static Activity open(String className, Bundle args) {
        Intent i = App.createIntent(new FragmentInfo(className, args), RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(OneFragmentActivity.class, i).setup().get();
    }

    /** Runs the main looper until the page's list shows at least n rows (bounded). */
    private static ListView waitForRows(Activity a, int n) throws InterruptedException {
        ListView list = a.findViewById(R.id.sharepointList);
        // Gives up after 100 tries of 50 ms. It then asserts only that an adapter exists, so
        // callers check the row counts themselves.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < n); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no rows", list.getAdapter());
        return list;
    }

    /**
     * Waits for a showing dialog other than previous, polling up to 100 times at 50 ms, and fails
     * if the latest dialog is still previous.
     */
    private static Dialog waitForDialog(Dialog previous) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != previous && d.isShowing())
                break;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(previous, ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        // Each row view is built fresh (convertView null) and flattened, so a row can contribute
        // several texts.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            collect(list.getAdapter().getView(i, null, list), texts);
        return texts;
    }

    /**
     * Depth-first walk that adds a TextView's text before its children's texts. Hidden text views
     * are skipped.
     */
    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
            texts.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            collect(((ViewGroup) v).getChildAt(i), texts);
    }

    /** Taps the row whose title is the text and returns what the page started. */
    private static Intent tap(Activity a, ListView list, String title) {
        // A row matches when any of its visible texts equals the title. The click uses the
        // position as both position and id. The result is whatever activity the page started,
        // which can be null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            if (texts.contains(title)) {
                list.performItemClick(null, i, i);
                return shadowOf(a).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title + " in " + texts(list));
    }

    private static Activity follow(Intent intent) {
        return Robolectric.buildActivity(OneFragmentActivity.class, intent).setup().get();
    }

    /**
     * The first two EditTexts in tree order are taken as user name and password.
     */
    private static void login(Dialog dialog, String user, String password) {
        List<EditText> edits = new ArrayList<>();
        findEdits(dialog.getWindow().getDecorView(), edits);
        edits.get(0).setText(user);
        edits.get(1).setText(password);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void findEdits(View v, List<EditText> edits) {
        if (v instanceof EditText)
            edits.add((EditText) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            findEdits(((ViewGroup) v).getChildAt(i), edits);
    }

    private Activity signedIn() {
        return open(SharePointFragment.class.getName(), settings("alice", "secret"));
    }

    @Test
    public void signIn_dialogThenSubSitesAndListsBySection() throws Exception {
        Activity a = open(SharePointFragment.class.getName(), settings(null, null));
        Dialog dialog = waitForDialog(null);
        login(dialog, "alice", "secret");
        // Six rows are expected: the "Sites" header, then the sub-site, then the list and library
        // sections. The lists section comes before document libraries.
        List<String> rows = texts(waitForRows(a, 6));
        assertEquals("Sites", rows.get(0));
        assertEquals("Projects", rows.get(1));
        assertTrue(rows.containsAll(java.util.Arrays.asList("Lists", "Contacts", "Item count: 3", "Document Libraries", "Shared Documents")));
        assertTrue(rows.indexOf("Lists") < rows.indexOf("Document Libraries"));
        // A successful login stores the credentials under the host name "localhost".
        assertArrayEquals(new String[] {"alice", "secret"}, com.wellario.seattleclouds.CredentialStore.getCredentials("localhost"));
    }

    @Test
    public void wrongPassword_showsLoginDialogAgain() throws Exception {
        Activity a = open(SharePointFragment.class.getName(), settings("alice", "wrong"));
        Dialog first = waitForDialog(null);
        login(first, "alice", "still wrong");
        // A rejected password brings up a new login dialog, and the list never gets an adapter.
        Dialog second = waitForDialog(first);
        assertTrue(second.isShowing());
        ListView list = a.findViewById(R.id.sharepointList);
        assertNull(list.getAdapter());
    }

    @Test
    public void openSubSite_showsItsLists() throws Exception {
        Activity a = signedIn();
        Activity site = follow(tap(a, waitForRows(a, 6), "Projects"));
        List<String> rows = texts(waitForRows(site, 2));
        assertEquals(java.util.Arrays.asList("Tasks", "Milestones", "Item count: 1"), rows);
    }

    @Test
    public void openList_showsItsThreeItems() throws Exception {
        Activity a = signedIn();
        Activity list = follow(tap(a, waitForRows(a, 6), "Contacts"));
        ListView items = waitForRows(list, 3);
        assertEquals(3, items.getAdapter().getCount());
        List<String> rows = texts(items);
        assertEquals("Adams", rows.get(0));
        // Each item row shows two visible texts: the title, then the modifier and modified time
        // joined by " + ". Index 4 is therefore the third row's title.
        assertEquals("bob + 2024-02-12 16:45:00", rows.get(1));
        assertEquals("Clark", rows.get(4));
    }

    private Activity openAdams() throws Exception {
        Activity a = signedIn();
        Activity list = follow(tap(a, waitForRows(a, 6), "Contacts"));
        return follow(tap(list, waitForRows(list, 3), "Adams"));
    }

    @Test
    public void openItem_showsHeaderFieldsAndFooter() throws Exception {
        Activity item = openAdams();
        List<String> rows = texts(waitForRows(item, 5));
        // Rows start with the title, the version and the "Properties" header. Each field shows its
        // label followed by its value, the content type id is not shown, and the last two texts
        // are the created and modified footers.
        assertEquals(java.util.Arrays.asList("Adams", "Version: 3.0", "Properties"), rows.subList(0, 3));
        int city = rows.indexOf("City");
        assertEquals("Seattle", rows.get(city + 1));
        assertFalse(rows.contains("Content Type ID"));
        assertEquals("Created: 2024-01-05 08:30:00 by alice", rows.get(rows.size() - 2));
        assertEquals("Modified: 2024-02-12 16:45:00 by bob", rows.get(rows.size() - 1));
    }

    @Test
    public void fieldTaps_openPhoneMapAndLongTextPage() throws Exception {
        Activity item = openAdams();
        ListView rows = waitForRows(item, 5);
        Intent call = tap(item, rows, "Business Phone");
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        // A phone field opens ACTION_VIEW with a tel: URI of the number as stored.
        assertEquals("tel:+1 206 555 0101", call.getData().toString());
        // An address field opens a geo:0,0 query with the address URL-encoded: spaces become %20
        // and the comma becomes %2C.
        assertEquals("geo:0,0?q=1%20Harbor%20St%2C%20Port%20Angeles", tap(item, rows, "Address").getDataString());
        Activity notes = follow(tap(item, rows, "Notes"));
        WebView web = notes.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("SharePointData/dynamic_temp.html"));
        String html = FileUtils.readFileToString(new File(url.replace("file:///", "")), "UTF-8");
        assertTrue(html.contains("<b>Notes</b>") && html.contains("<b>Key</b> customer"));
    }

    @Test
    public void openDocument_showsItsContent() throws Exception {
        Activity a = signedIn();
        Activity library = follow(tap(a, waitForRows(a, 6), "Shared Documents"));
        Activity doc = follow(tap(library, waitForRows(library, 1), "welcome.html"));
        WebView web = doc.findViewById(R.id.webView);
        // The document downloads asynchronously, so this polls until the WebView has loaded a URL.
        for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull(url);
        assertTrue(FileUtils.readFileToString(new File(url.replace("file:///", "")), "UTF-8").contains("Welcome to the team site"));
    }

    @Test
    public void soapFault_showsTheReasonInAnAlert() throws Exception {
        SPWeb gone = new SPWeb();
        // A site URL for which the server answers with a SOAP fault.
        gone.URL = new URI("http://localhost:" + server.getPort() + "/archive");
        Activity a = signedIn();
        waitForRows(a, 6);
        Bundle args = new Bundle();
        args.putSerializable("webSelected", gone);
        // The first page signs in. The second page gets only webSelected, and the fault reason
        // must appear as text in the alert it shows.
        open(SharePointFragment.class.getName(), args);
        Dialog alert = waitForDialog(null);
        List<String> texts = new ArrayList<>();
        collect(alert.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("The site does not exist."));
    }

    @Test
    public void soapParsing_textInPartsAndHiddenLookupFields() {
        // The XML entity &amp; is decoded, so the Value property reads "Fire & Water".
        SoapObject eq = (SoapObject) new SoapXmlParser("<Eq><Value Type='Text'>Fire &amp; Water</Value></Eq>").getResult();
        assertEquals("Fire & Water", eq.getProperty("Value").toString());
        SoapObject fields = new SoapObject("", "Fields"), owner = new SoapObject("", "Field"), notes = new SoapObject("", "Field");
        owner.addAttribute("Name", "Owner");
        owner.addAttribute("Type", "Lookup");
        owner.addAttribute("Hidden", "TRUE");
        notes.addAttribute("Name", "Notes");
        notes.addAttribute("Type", "Note");
        fields.addSoapObject(owner);
        fields.addSoapObject(notes);
        assertEquals(1, SharePointParser.parseFields(fields).size());    // only Notes, no lookup index pointing at it
    }

    @Test
    public void fieldTapOfAnItemWithoutAttributes_opensTheMap() {
        SPListItem bare = new SPListItem(1);
        bare.attributes = null;
        SharePointListAdapter adapter = new SharePointListAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList(java.util.Arrays.asList(new SPField("WorkCity"))), new SPList(), bare);
        assertEquals("map://", adapter.buildFragmentInfo(null, null, 2, 2).getArguments().getString("scheme"));
    }

    @Test
    public void localFileInTheShortForm_isShown() {
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.html");
        Bundle args = new Bundle();
        args.putSerializable("urlResource", page.toURI());              // file:/.../note.html
        WebView web = open(SharePointFileFragment.class.getName(), args).findViewById(R.id.webView);
        assertEquals("file://" + page.getPath(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void folderQuery_isSentWithoutTheSitePath() throws Exception {
        SharePointClient client = SharePointClient.getInstance();
        // applySettings configures the client from the same arguments the page would receive. The
        // site URI is then pointed at the sub-site.
        SharePointFragment.applySettings(settings("alice", "secret"), client);
        client.config.setSiteUri("http://localhost:" + server.getPort() + "/projects");
        final String[] outcome = {null};
        client.loadItemsByQuery(new SPList("Milestones"), "projects/Lists/Milestones", new LookupCallback() {
            public void onTimeout() { outcome[0] = "timeout"; }
            public void onError(String message) { outcome[0] = message; }
            public void onItemsLoaded(ArrayList items, String method) { outcome[0] = "loaded"; }
        });
        for (int i = 0; i < 100 && outcome[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("loaded", outcome[0]);
        // The folder "projects/Lists/Milestones" is sent as "/Lists/Milestones", with the site's
        // own path segment removed.
        assertEquals("/Lists/Milestones", client.query);
    }
}
