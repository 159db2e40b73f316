package soldebex.PDF;

import android.graphics.Bitmap;

// A deferred tile draw: bitmap, source rect (b..e), destination rect (f..i).
final class DeferredTileDraw {
    Bitmap a;
    int b, c, d, e, f, g, h, i;
}
