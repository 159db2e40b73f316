/*
 * Timer callback that posts a HidePairRunnable to the UI thread, because views may only be changed
 * there.
 */
package com.wellario.modules.puzzle;

import java.util.TimerTask;

/**
 * Runs code through runOnUIThread.
 */
class HidePairTask extends TimerTask {

    final GameBoard board;
    final int index;

    HidePairTask(GameBoard pBoard, int pIndex) {
        super();
        board = pBoard;
        index = pIndex;
    }

    @Override
    public void run() {
        // With no activity nothing is posted, so busy stays set.
        if (board.getActivity() != null) {
            board.getActivity().runOnUiThread(new HidePairRunnable(this));
        }
    }

}
