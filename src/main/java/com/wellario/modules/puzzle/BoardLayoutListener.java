/*
 * Resizes the game board once, after a global layout pass of its container, and only in portrait
 * orientation.
 */
package com.wellario.modules.puzzle;

import android.content.res.Configuration;
import android.view.ViewTreeObserver;

import com.wellario.util.ViewUtils;

class BoardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GameBoard board;

    BoardLayoutListener(final GameBoard pBoard) {
        board = pBoard;

    }

    @Override
    public void onGlobalLayout() {

        // Unregisters first so the resize runs a single time and later layout passes do not
        // trigger it again.
        ViewUtils.removeOnGlobalLayoutListener(board.container.getViewTreeObserver(), board.layoutListener);

        if (board.getActivity() != null
                && board.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            board.resizeBoard();
        }
    }
}
