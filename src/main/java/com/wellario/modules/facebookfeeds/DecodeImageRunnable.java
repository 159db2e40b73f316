/*
 * Decodes a downloaded post image file into a bitmap sampled against 960 by 640 and sets it on the
 * callback's image view. ImageLoadCallback posts it to the UI thread.
 */
package com.wellario.modules.facebookfeeds;

import android.graphics.Bitmap;

import com.wellario.util.BitmapUtils;

class DecodeImageRunnable implements Runnable {

    final ImageLoadCallback callback;
    final String imagePath;

    DecodeImageRunnable(ImageLoadCallback callback, String imagePath) {
        this.callback = callback;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        final Bitmap image = BitmapUtils.decodeSampledBitmap(imagePath, 960, 640, false);
        callback.imageView.setImageBitmap(image);
    }
}
