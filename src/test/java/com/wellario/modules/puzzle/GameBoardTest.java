/*
 * Robolectric tests of the GameBoard pair-matching puzzle, opened in a OneFragmentActivity. The
 * toggle button starts and stops a game of 16 pieces, two of each of 8 picture types, laid out
 * face down in a 4×4 grid. Taps open pieces one at a time: a matching pair stays open, a wrong
 * pair is hidden again after a delay, and the game stops with a toast once every pair is open. The
 * tests read the board's fields running, busy, pendingIndex, size and container directly. Each
 * click is followed by idling the main looper so that posted work runs before assertions.
 */
package com.wellario.modules.puzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.OneFragmentActivity;
import com.wellario.seattleclouds.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {

    private ActivityController<OneFragmentActivity> controller;
    private GameBoard board;

    @Before
    public void openPage() {
        // No fragment arguments are given.
        Intent page = App.createIntent(new FragmentInfo(GameBoard.class.getName(), null), RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(OneFragmentActivity.class, page).setup();
        board = (GameBoard) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private Button toggle() {
        return (Button) board.getView().findViewById(R.id.puzzle_toggle);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The n-th piece (0 or 1) of picture type t. */
    private PieceView piece(int type, int n) {
        for (int i = 0; i < board.container.getChildCount(); i++) {
            PieceView p = (PieceView) board.container.getChildAt(i);
            if (p.getPieceType() == type && n-- == 0) {
                return p;
            }
        }
        throw new AssertionError();
    }

    private void tap(PieceView p) {
        p.performClick();
        idle();
    }

    private void start() {
        toggle().performClick();
        idle();
    }

    @Test
    public void startGivesFaceDownBoardInAGrid() {
        start();
        assertTrue(board.running);
        assertEquals("Stop", toggle().getText().toString());
        assertEquals(16, board.container.getChildCount());
        assertTrue(board.size > 0);
        for (int i = 0; i < 16; i++) {
            PieceView p = (PieceView) board.container.getChildAt(i);
            assertTrue(p.isHidden());
            // Row-major grid: e.g. child 5 is at column 1, row 1, so left = size and top = size.
            assertEquals((i % 4) * board.size, p.getLeft());
            assertEquals((i / 4) * board.size, p.getTop());
        }
    }

    @Test
    public void matchingPairStaysOpen() {
        start();
        tap(piece(0, 0));
        tap(piece(0, 1));
        // A matching pair stays open, and tapping an open piece again leaves it face up.
        assertTrue(piece(0, 0).isOpened() && piece(0, 1).isOpened());
        assertFalse(piece(0, 0).isHidden());
        tap(piece(0, 0));
        assertFalse(piece(0, 0).isHidden());
    }

    @Test
    public void wrongPairHidesAfterDelayAndIgnoresTapsMeanwhile() throws Exception {
        start();
        tap(piece(0, 0));
        // A mismatch sets busy while both pieces are still shown.
        tap(piece(1, 0));
        assertTrue(board.busy);
        assertFalse(piece(1, 0).isHidden());
        // A tap while busy is ignored, and the piece stays hidden.
        tap(piece(2, 0));
        assertTrue(piece(2, 0).isHidden());
        // Polls in real time, up to 100 × 50 ms = 5 s, idling the looper each round until the
        // delayed hide clears busy.
        for (int i = 0; i < 100 && board.busy; i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(board.busy);
        assertTrue(piece(0, 0).isHidden() && piece(1, 0).isHidden());
        // -1 means no piece is waiting for its partner.
        assertEquals(-1, board.pendingIndex);
    }

    @Test
    public void tappingTheWaitingPieceHidesItAndClearsThePending() {
        start();
        tap(piece(0, 0));
        // Tapping the waiting piece again hides it and clears the pending piece, so the next two
        // taps form a fresh pair.
        tap(piece(0, 0));
        assertTrue(piece(0, 0).isHidden());
        tap(piece(1, 0));
        tap(piece(1, 1));
        assertTrue(piece(1, 0).isOpened() && piece(1, 1).isOpened());
    }

    @Test
    public void tapsWhileStoppedDoNothingAndStartGivesAFreshBoard() {
        // Before Start, a tap leaves the piece hidden.
        tap(piece(0, 0));
        assertTrue(piece(0, 0).isHidden());
        start();
        tap(piece(0, 0));
        tap(piece(0, 1));
        // The second toggle stops the game.
        start();
        assertFalse(board.running);
        assertEquals("Start", toggle().getText().toString());
        tap(piece(1, 0));
        assertTrue(piece(1, 0).isHidden());
        start();
        assertTrue(board.running);
        // Restarting deals a fresh board: the pair opened earlier is hidden and no longer counted
        // as opened.
        assertTrue(piece(0, 0).isHidden() && !piece(0, 0).isOpened());
    }

    @Test
    public void openingEveryPairWinsAndStops() {
        start();
        // Opening all 8 pairs with no mismatch wins; the game stops and the win toast is shown.
        for (int t = 0; t < 8; t++) {
            tap(piece(t, 0));
            tap(piece(t, 1));
        }
        assertFalse(board.running);
        assertEquals(board.getString(R.string.puzzle_won), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boardSurvivesRecreation() {
        start();
        tap(piece(3, 0));
        int index = piece(3, 0).getPieceIndex();
        // recreate() destroys and rebuilds the activity, so the fragment is looked up again.
        controller.recreate();
        board = (GameBoard) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        idle();
        assertTrue(board.running);
        // The running state, the pending piece and each piece's index all survive recreation.
        assertEquals(index, board.pendingIndex);
        assertFalse(piece(3, 0).isHidden());
        assertEquals(index, piece(3, 0).getPieceIndex());
    }
}
