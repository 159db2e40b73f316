/*
 * Hides the pending piece and this task's piece, then clears busy so piece clicks are accepted
 * again.
 */
package com.wellario.modules.puzzle;

class HidePairRunnable implements Runnable {

    final HidePairTask task;

    HidePairRunnable(HidePairTask pTask) {
        task = pTask;
    }

    @Override
    public void run() {
        task.board.hidePiece(task.board.pendingIndex);
        task.board.hidePiece(task.index);
        task.board.busy = false;
    }
}
