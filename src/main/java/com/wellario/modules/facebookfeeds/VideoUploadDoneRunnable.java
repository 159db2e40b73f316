/*
 * Runs on the UI thread after a successful video upload: it hides the keyboard over the message
 * field, then closes the fragment through finish.
 */
package com.wellario.modules.facebookfeeds;

class VideoUploadDoneRunnable implements Runnable {

    final VideoUploadCallback callback;

    VideoUploadDoneRunnable(VideoUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.hideKeyboard(callback.fragment.messageInput);
        callback.fragment.finish();
    }
}
