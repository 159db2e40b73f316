/*
 * Loads a commenter's profile picture from its URL into the row's image view through the
 * fragment's cached ImageFetcher. ProfilePictureCallback runs it on the UI thread.
 */
package com.wellario.modules.facebookfeeds;

class SetProfilePictureRunnable implements Runnable {

    final ProfilePictureCallback callback;
    final String imageUrl;

    SetProfilePictureRunnable(ProfilePictureCallback callback, String imageUrl) {
        this.callback = callback;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        //load the user's profile picture
        callback.fragment.imageFetcher.loadImage(imageUrl, callback.imageView);
    }
}
