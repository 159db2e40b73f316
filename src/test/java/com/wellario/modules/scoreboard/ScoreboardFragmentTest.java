/*
 * Robolectric tests for ScoreboardFragment hosted in OneFragmentActivity. Each test opens a fresh
 * page, sets round scores through the spinner pair in each round row, and reads the totals from
 * the fighter name labels. Other tests drive the fighter settings dialog and the screenshot
 * options. After every UI action the main looper is idled, so that posted work runs before the
 * assertions read the views.
 */
package com.wellario.modules.scoreboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.OneFragmentActivity;
import com.wellario.seattleclouds.R;
import com.wellario.seattleclouds.FragmentInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Native graphics mode makes view.draw produce real pixels, so the saved screenshot can be
 * compared with a fresh drawing of the board.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreboardFragmentTest {

    private OneFragmentActivity activity;
    private ScoreboardFragment board;

    @Before
    public void openPage() {
        // Builds the intent that hosts one fragment by class name, with no arguments.
        Intent page = App.createIntent(new FragmentInfo(ScoreboardFragment.class.getName(), null), RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so the fragment's view
        // exists when the tests run.
        activity = Robolectric.buildActivity(OneFragmentActivity.class, page).setup().get();
        // The hosting activity places the fragment at android.R.id.content, so the fragment is
        // looked up by that id.
        board = (ScoreboardFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * A score maps to spinner position 11 - score, so a score of 10 selects position 1 and a score
     * of 9 selects position 2.
     */
    private void score(int round, int f1, int f2) {
        ListView rounds = (ListView) board.getView().findViewById(R.id.scoreboard_rounds);
        // getChildAt counts only the row views currently laid out, so the round index has to be a
        // visible row. Its tag holds the row's PairViewHolder.
        PairViewHolder row = (PairViewHolder) rounds.getChildAt(round).getTag();
        row.firstSpinner.setSelection(11 - f1);
        row.secondSpinner.setSelection(11 - f2);
        // Idling lets the posted selection callbacks update the totals before anything reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) board.getView().findViewById(id)).getText().toString();
    }

    private AlertDialog openFighterDialog() {
        board.getView().findViewById(R.id.scoreboard_fighters_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click creates the dialog held by the fragment's fighterInfoDialog, and getDialog
        // returns the AlertDialog it shows.
        return (AlertDialog) board.fighterInfoDialog.getDialog();
    }

    @Test
    public void scoresOfThreeRoundsAddUp() {
        // A new board starts with three rounds.
        assertEquals(3, ((ListView) board.getView().findViewById(R.id.scoreboard_rounds)).getCount());
        score(0, 10, 9);
        score(1, 9, 10);
        score(2, 10, 8);
        // The labels read "name: total". Fighter 1 scores 10+9+10 = 29 and fighter 2 scores 9+10+8
        // = 27.
        assertEquals("Fighter 1: 29", text(R.id.scoreboard_f1_name));
        assertEquals("Fighter 2: 27", text(R.id.scoreboard_f2_name));
    }

    @Test
    public void applyRenamesFightersAndRebuildsRounds() {
        score(0, 10, 9);
        AlertDialog dialog = openFighterDialog();
        ((EditText) dialog.findViewById(R.id.scoreboard_f1_name_txt)).setText("Ali");
        ((EditText) dialog.findViewById(R.id.scoreboard_f2_name_txt)).setText("Frazier");
        ((Spinner) dialog.findViewById(R.id.scoreboard_round_spinner)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        // Spinner position 4 selects five rounds. Applying renames both fighters and rebuilds the
        // rounds, so the 10 entered earlier is lost and both totals read 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ali: 0", text(R.id.scoreboard_f1_name));
        assertEquals("Frazier: 0", text(R.id.scoreboard_f2_name));
        assertEquals(5, ((ListView) board.getView().findViewById(R.id.scoreboard_rounds)).getCount());
    }

    @Test
    public void applyWithNothingChangedKeepsScores() {
        score(0, 10, 9);
        AlertDialog dialog = openFighterDialog();
        // The round spinner opens preset to the current count, so applying without changes keeps
        // three rounds and the entered score.
        assertEquals("3", ((Spinner) dialog.findViewById(R.id.scoreboard_round_spinner)).getSelectedItem());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, board.numRounds);
        assertEquals("Fighter 1: 10", text(R.id.scoreboard_f1_name));
    }

    @Test
    public void screenshotIsSavedAsPngOfTheBoard() throws Exception {
        // The button opens a list of formats, and item 0 is picked. Exactly one .png is then
        // expected in the media storage folder.
        board.getView().findViewById(R.id.scoreboard_screenshot_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        File[] files = new File(App.getMediaStoragePath()).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, files.length);
        byte[] bytes = java.nio.file.Files.readAllBytes(files[0].toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        View view = board.getView();
        // The expected bitmap is drawn from the same view at the same size. sameAs compares
        // dimensions, configuration and every pixel.
        Bitmap expected = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(expected));
        assertTrue(png.sameAs(expected));
    }

    @Test
    public void screenshotThatCannotBeWrittenShowsError() throws Exception {
        // The storage folder's files are deleted first because File.delete does not remove a
        // non-empty folder. The folder is then replaced by a plain file, so writing the screenshot
        // under it fails.
        File dir = new File(App.getMediaStoragePath());
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
        assertTrue(dir.createNewFile());
        // The listener is called directly with which = 2, the third label, and a null dialog.
        new ScreenshotClickListener(board, new CharSequence[]{"PNG", "JPEG", "BMP"}).onClick(null, 2);
        assertEquals(activity.getString(R.string.error_unable_to_create_screenshot), ShadowToast.getTextOfLatestToast());
    }
}
