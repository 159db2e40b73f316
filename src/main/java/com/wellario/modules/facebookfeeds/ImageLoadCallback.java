/*
 * Receives the downloaded post image path from FileDownloadTask and posts a DecodeImageRunnable to
 * the UI thread to show it in imageView. A null path or a detached fragment means nothing is
 * shown.
 */
package com.wellario.modules.facebookfeeds;

import android.widget.ImageView;

import com.wellario.util.ImageResultListener;

class ImageLoadCallback implements ImageResultListener {

    final FacebookFeedCommentsFragment fragment;
    final ImageView imageView;

    ImageLoadCallback(FacebookFeedCommentsFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(final Object path) {
        if (path != null) {
            final String imagePath = (String) path;

            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new DecodeImageRunnable(this, imagePath));
            }
        }
    }
}
