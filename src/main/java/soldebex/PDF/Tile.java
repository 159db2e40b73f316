package soldebex.PDF;

import android.graphics.Bitmap;

// A rendered tile: its position on the canvas and its bitmap.
final class Tile {
    /**
     * Where the tile sits on its canvas.
     */
    int x, y;
    Bitmap bitmap;
}
