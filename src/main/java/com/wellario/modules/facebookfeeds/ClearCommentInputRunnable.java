/*
 * Runs on the UI thread after a comment posts successfully, hiding the soft keyboard for the
 * comment field and then emptying it.
 */
package com.wellario.modules.facebookfeeds;

class ClearCommentInputRunnable implements Runnable {

    final CommentPostCallback callback;

    ClearCommentInputRunnable(CommentPostCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.hideKeyboard(callback.fragment.commentEditText);
        callback.fragment.commentEditText.setText("");
    }
}
