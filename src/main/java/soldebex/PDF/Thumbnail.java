package soldebex.PDF;

import android.graphics.Bitmap;

// A page thumbnail.
final class Thumbnail {
    /**
     * Null until set; ThumbnailCache.load returns it as it is.
     */
    Bitmap bitmap;
}
