/*
 * Runs on the UI thread after a successful feed post: it hides the keyboard over the message
 * field, then closes the fragment through finish.
 */
package com.wellario.modules.facebookfeeds;

class FeedPostDoneRunnable implements Runnable {

    final FeedPostCallback callback;

    FeedPostDoneRunnable(FeedPostCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.hideKeyboard(callback.fragment.messageInput);
        callback.fragment.finish();
    }
}
