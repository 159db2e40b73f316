package soldebex.PDF;

import android.graphics.Bitmap;

// A deferred tile draw: bitmap, source rect (b..e), destination rect (f..i).
final class DeferredTileDraw {
    Bitmap bitmap;
    int srcLeft, srcTop, srcRight, srcBottom, dstLeft, dstTop, dstRight, dstBottom;
}
