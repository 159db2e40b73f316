package com.wellario.modules.puzzle;

class RevealRunnable implements Runnable {

    final RevealTask task;

    RevealRunnable(RevealTask pTask) {
        task = pTask;
    }

    @Override
    public void run() {
        task.board.hidePiece(task.board.pendingIndex);
        task.board.hidePiece(task.index);
        task.board.busy = false;
    }
}
