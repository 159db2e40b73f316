/*
 * Reads the board's running flag on each click and calls the opposite transition, so one control
 * serves both actions.
 */
package com.wellario.modules.puzzle;

import android.view.View;

/**
 * Starts or stops the game when clicked.
 */
class BoardToggleListener implements View.OnClickListener {

    final GameBoard board;

    BoardToggleListener(GameBoard pBoard) {
        board = pBoard;
    }

    @Override
    public void onClick(final View v) {

        if (board.running) {
            board.stop();
        } else {
            board.start();
        }

    }
}
