/*
 * Maps a chooser pick back to a fragment action by comparing the picked label with each known
 * label. This lets one listener serve both the four-option list and the two-option list shown when
 * there is no camera.
 */
package com.wellario.modules.facebookfeeds;

import android.content.DialogInterface;

class MediaOptionListener implements DialogInterface.OnClickListener {

    final FacebookPostFeedFragment fragment;

    final String photoLabel;
    final String videoLabel;
    final String galleryPhotoLabel;
    final String galleryVideoLabel;
    final String [] options;

    MediaOptionListener(FacebookPostFeedFragment fragment, String[] options,
                        String photoLabel, String videoLabel,
                        String galleryPhotoLabel, String galleryVideoLabel) {
        this.fragment = fragment;
        this.options = options;
        this.photoLabel = photoLabel;
        this.videoLabel = videoLabel;
        this.galleryPhotoLabel = galleryPhotoLabel;
        this.galleryVideoLabel = galleryVideoLabel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the same options array the dialog was built from. For example, in the
        // two-item list which = 1 is the gallery video label, so pickVideoFromGallery runs. If two
        // labels had the same text, the earlier branch would win.
        String selected = options[which];
        if (photoLabel.equals(selected)) {
            fragment.launchCamera();
        } else if (videoLabel.equals(selected)) {
            fragment.launchVideoCamera();
        } else if (galleryPhotoLabel.equals(selected)) {
            fragment.pickImageFromGallery();
        } else if (galleryVideoLabel.equals(selected)) {
            fragment.pickVideoFromGallery();
        }
    }
}
