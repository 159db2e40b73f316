/*
 * Runs on the UI thread after a successful photo upload: it hides the keyboard over the message
 * field, then closes the fragment through finish.
 */
package com.wellario.modules.facebookfeeds;

class PhotoUploadDoneRunnable implements Runnable {

    final PhotoUploadCallback callback;

    PhotoUploadDoneRunnable(PhotoUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.hideKeyboard(callback.fragment.messageInput);
        callback.fragment.finish();
    }
}
