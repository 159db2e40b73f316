/*
 * Downloads an image from the first URL on a background thread, scales it down to at most maxWidth
 * while keeping its aspect ratio, and builds a soft background by shrinking the cover to 8x8 and
 * stretching it back to the cover's size. onPreExecute and onPostExecute report the start and the
 * result to the listener, so setListener must be called before execute. The background is written
 * to a field in doInBackground and read in onPostExecute. On any failure the listener gets null
 * for both bitmaps.
 */
package com.wellario.modules.podcast.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/** Loads a podcast cover scaled to a width, and a blurred-looking background made from it. */
public class CoverLoader extends AsyncTask<String, Void, Bitmap> {
    private final int maxWidth;
    private CoverListener listener;
    private Bitmap background;

    public CoverLoader(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setListener(CoverListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onCoverLoadStarted();
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        if (urls[0] == null) {
            return null;
        }
        try {
            InputStream in = new URL(urls[0]).openStream();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            // decodeStream returns null when the bytes are not a decodable image, and that is
            // reported as a failed load.
            if (bitmap == null) {
                return null;
            }
            if (bitmap.getWidth() > maxWidth) {
                // The height keeps the aspect ratio: 1200x900 with maxWidth 600 gives 900*600/1200
                // = 450. Math.max keeps a very flat image at least one pixel high: 3000x2 gives
                // 2*600/3000 = 0, which becomes 1.
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth,
                        Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth()), true);
            }
            // a tiny copy scaled up again gives a soft background
            Bitmap small = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
            background = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap cover) {
        // The background is passed only together with a cover, so a failed load never hands out a
        // background from an earlier step.
        listener.onCoverLoaded(cover, cover != null ? background : null);
    }
}
