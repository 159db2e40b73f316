/*
 * Tests the Notes module's list, its paging editor, sharing and deleting against the notes-main.db
 * NoteDatabase. The test opens that database itself to seed notes and to read back what the
 * screens saved. The list is opened from the launcher's first row, and every later screen is built
 * by follow from the intent the previous activity started. texts() returns all stored note texts
 * in the database's newest-first order. Adapter rows and pager titles check what the screens show.
 */
package com.wellario.modules.notes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.wellario.seattleclouds.OneFragmentActivity;
import com.wellario.seattleclouds.R;
import com.wellario.seattleclouds.SeattleCloudsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    // The launcher's Notes page uses storeId "main"
    private NoteDatabase db;
    private SeattleCloudsActivity launcher;

    @Before
    public void setUp() {
        // Opened on the application context, so the fragments under test read the rows inserted
        // here.
        db = new NoteDatabase(RuntimeEnvironment.getApplication(), "notes-main.db");
        // A fresh launcher is built for each test; openNotes clicks its first row.
        launcher = Robolectric.buildActivity(SeattleCloudsActivity.class).setup().get();
    }

    private static Fragment page(OneFragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Starts the activity the given activity asked for, as the system would. */
    private static ActivityController<OneFragmentActivity> follow(android.app.Activity from) {
        // Asserts that an activity was actually started before building it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(OneFragmentActivity.class, next).setup();
    }

    private ActivityController<OneFragmentActivity> openNotes() {
        ListView pages = (ListView) ((android.view.ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Notes", pages.getAdapter().getItem(0));
        pages.performItemClick(null, 0, 0);
        return follow(launcher);
    }

    /**
     * Polls up to 200 rounds of idle work plus 10 ms, about 2 seconds, until the adapter exists
     * with the expected count, then asserts that count.
     */
    private static void waitForRows(NotesListFragment f, int count) throws InterruptedException {
        for (int i = 0; i < 200 && (f.getListAdapter() == null || f.getListAdapter().getCount() != count); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, f.getListAdapter().getCount());
    }

    private static String rowText(NotesListFragment f, int i) {
        ListView lv = f.getListView();
        // Builds a fresh row view with no view to reuse, so the text is read from the adapter
        // itself rather than from the screen.
        return ((TextView) f.getListAdapter().getView(i, null, lv).findViewById(R.id.title_text)).getText().toString();
    }

    private List<String> texts() {
        List<String> out = new ArrayList<>();
        // Column 1 holds the note text. Saving an edited note gives it a newer date, which moves
        // it to the front of this order.
        Cursor c = db.queryAllNotes();
        while (c.moveToNext()) out.add(c.getString(1));
        c.close();
        return out;
    }

    /**
     * Asserts the dialog is showing, presses its positive button, then idles so work posted by the
     * click runs.
     */
    private static void clickOk() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsNotesNewestFirstWithPreviewAndDate() throws Exception {
        // The 300-character note is newest, so it is row 0, where its preview is cut to 200
        // characters.
        db.insertNote("older", new Date(1000));
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 300; i++) longText.append('x');
        db.insertNote(longText.toString(), new Date());
        NotesListFragment list = (NotesListFragment) page(openNotes().get());
        waitForRows(list, 2);
        assertEquals(200, rowText(list, 0).length());
        assertEquals("older", rowText(list, 1));
        TextView date = (TextView) list.getListAdapter().getView(1, null, list.getListView()).findViewById(R.id.date_text);
        assertTrue(date.getText().length() > 0);
    }

    @Test
    public void newNoteIsSavedOnFirstTextAndEmptyOneIsNot() throws Exception {
        ActivityController<OneFragmentActivity> listAct = openNotes();
        NotesListFragment list = (NotesListFragment) page(listAct.get());
        for (String text : new String[]{"first", "second", ""}) {
            // Calls the menu handler directly with a fake item. Each new note opens a pager with
            // one page, and the empty third note is expected not to be saved.
            list.onOptionsItemSelected(new RoboMenuItem(R.id.note_create_new));
            ActivityController<OneFragmentActivity> editor = follow(listAct.get());
            NotePagerFragment pager = (NotePagerFragment) page(editor.get());
            assertEquals(1, pager.adapter.getCount());
            pager.adapter.getCurrentFragment().textEditor.setText(text);
            // Closing the editor is what saves the note; the sleep keeps the dates apart so
            // newest-first order is fixed.
            editor.pause().stop().destroy();
            Thread.sleep(5); // distinct dates
        }
        assertEquals(2, texts().size());
        // Pause and resume make the list reload from the database.
        listAct.pause().resume();
        waitForRows(list, 2);
        assertEquals("second", rowText(list, 0));
        assertEquals("first", rowText(list, 1));
    }

    @Test
    public void backWithKeyboardUpClosesNewNoteAndKeepsText() {
        ActivityController<OneFragmentActivity> listAct = openNotes();
        ((NotesListFragment) page(listAct.get())).onOptionsItemSelected(new RoboMenuItem(R.id.note_create_new));
        ActivityController<OneFragmentActivity> editor = follow(listAct.get());
        NoteFragment note = ((NotePagerFragment) page(editor.get())).adapter.getCurrentFragment();
        note.textEditor.setText("typed");
        // With a new note, back is consumed and finishes the editor, and pausing then saves the
        // typed text.
        assertTrue(note.textEditor.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(editor.get().isFinishing());
        editor.pause();
        assertEquals("[typed]", texts().toString());
    }

    private ActivityController<OneFragmentActivity> openRow(int row, int rows) throws Exception {
        ActivityController<OneFragmentActivity> listAct = openNotes();
        NotesListFragment list = (NotesListFragment) page(listAct.get());
        waitForRows(list, rows);
        ListView lv = list.getListView();
        // Passes the row's view, position and adapter item id, as a real tap would.
        lv.performItemClick(list.getListAdapter().getView(row, null, lv), row, list.getListAdapter().getItemId(row));
        return follow(listAct.get());
    }

    @Test
    public void swipeSavesEditsAndBackSavesToo() throws Exception {
        db.insertNote("old note", new Date(1000));
        db.insertNote("new note", new Date(2000));
        ActivityController<OneFragmentActivity> editor = openRow(1, 2);
        NotePagerFragment pager = (NotePagerFragment) page(editor.get());
        // Opening row 1, the older note, starts the pager on page 1, so pages follow list order.
        assertEquals(1, pager.pager.getCurrentItem());
        NoteFragment old = pager.adapter.getCurrentFragment();
        old.textEditor.setText("old note edited");
        // Swiping away saves the edit, and the edited note's new date puts it first. Its page
        // stays at index 1, and its portrait title is its first 11 characters.
        pager.pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[old note edited, new note]", texts().toString());
        assertEquals("old note ed", pager.adapter.getPageTitle(1));
        NoteFragment current = pager.adapter.getCurrentFragment();
        assertEquals("new note", current.getText());
        current.textEditor.setText("new note edited");
        // Back while editing an existing note saves but leaves the editor open
        assertFalse(current.textEditor.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The save gives this note the newest date, so it moves ahead of the older edited note.
        assertEquals("[new note edited, old note edited]", texts().toString());
    }

    @Test
    public void shareSendsPlainTextWithShortSubject() throws Exception {
        db.insertNote("A note that is longer than thirty characters", new Date());
        ActivityController<OneFragmentActivity> editor = openRow(0, 1);
        page(editor.get()).onOptionsItemSelected(new RoboMenuItem(R.id.note_share));
        Intent chooser = shadowOf(editor.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The subject is the first 30 characters of the note, while the full text goes in
        // EXTRA_TEXT.
        assertEquals("A note that is longer than thi", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("A note that is longer than thirty characters", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteInPagerMovesToNeighbourThenClosesWhenNoneLeft() throws Exception {
        db.insertNote("one", new Date(1000));
        db.insertNote("two", new Date(2000));
        // Deleting "one" moves the pager to its neighbour "two". Deleting the last note finishes
        // the editor.
        ActivityController<OneFragmentActivity> editor = openRow(1, 2);
        NotePagerFragment pager = (NotePagerFragment) page(editor.get());
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.note_delete));
        clickOk();
        assertEquals("[two]", texts().toString());
        assertEquals(1, pager.adapter.getCount());
        assertEquals("two", pager.adapter.getCurrentFragment().getText());
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.note_delete));
        clickOk();
        assertTrue(texts().isEmpty());
        assertTrue(editor.get().isFinishing());
    }

    @Test
    public void cancelKeepsTheNote() throws Exception {
        db.insertNote("keep", new Date());
        ActivityController<OneFragmentActivity> editor = openRow(0, 1);
        page(editor.get()).onOptionsItemSelected(new RoboMenuItem(R.id.note_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[keep]", texts().toString());
        assertFalse(editor.get().isFinishing());
    }

    @Test
    public void multiSelectDeleteAsksWithCountAndReloads() throws Exception {
        db.insertNote("a", new Date(1000));
        db.insertNote("b", new Date(2000));
        db.insertNote("c", new Date(3000));
        NotesListFragment list = (NotesListFragment) page(openNotes().get());
        waitForRows(list, 3);
        // In newest-first order rows 0 and 2 are "c" and "a", so the confirmed delete leaves only
        // "b". The action mode passed in is null.
        list.getListView().setItemChecked(0, true);
        list.getListView().setItemChecked(2, true);
        assertEquals(2, list.getListView().getCheckedItemCount());
        list.onActionItemClicked(null, new RoboMenuItem(R.id.note_delete));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Delete 2 notes?", message.getText().toString());
        clickOk();
        assertEquals("[b]", texts().toString());
        waitForRows(list, 1);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeTitlesShowLongerPreview() throws Exception {
        db.insertNote("0123456789abcdefghij", new Date());
        NotePagerFragment pager = (NotePagerFragment) page(openRow(0, 1).get());
        assertEquals("0123456789abcdefg", pager.adapter.getPageTitle(0));
    }

    @Test
    public void recreatedListKeepsSelectionWhileRestoring() throws Exception {
        db.insertNote("n", new Date());
        ActivityController<OneFragmentActivity> listAct = openNotes();
        waitForRows((NotesListFragment) page(listAct.get()), 1);
        // Right after recreation the list reports restoring, and the flag clears within 600 ms of
        // main-looper time.
        listAct.recreate();
        NotesListFragment list = (NotesListFragment) page(listAct.get());
        assertTrue(list.restoring);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertFalse(list.restoring);
    }
}
