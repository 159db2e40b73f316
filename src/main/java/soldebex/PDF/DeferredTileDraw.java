package soldebex.PDF;

import android.graphics.Bitmap;

// A deferred tile draw: bitmap, source rect and destination rect.
final class DeferredTileDraw {
    Bitmap bitmap;
    /**
     * Left, top, right, bottom of the source, then of the destination rectangle.
     */
    int srcLeft, srcTop, srcRight, srcBottom, dstLeft, dstTop, dstRight, dstBottom;
}
