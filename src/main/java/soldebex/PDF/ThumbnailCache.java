package soldebex.PDF;

import android.graphics.Bitmap;

import java.util.HashMap;

// Thumbnail cache of the open document, by page number.
final class ThumbnailCache {
    private final HashMap<Integer, Thumbnail> a = new HashMap<>();
    private PDFDoc b;

    synchronized void c() {
        a.clear();
    }

    synchronized void a(PDFDoc doc) {
        a.clear();
        b = doc;
    }

    int b() {
        return 20;
    }

    synchronized int a() {
        return a.size();
    }

    synchronized Thumbnail b(int page) {
        return a.get(page);
    }

    /** Reloads the pages first..last (-1: from the start / to the end, within the capacity). */
    synchronized void a(int first, int last) {
        a.clear();
        int count = b == null ? 0 : b.d();
        first = Math.max(first, 1);
        last = last < 0 ? count : Math.min(last, count);
        for (int page = first; page <= last && a.size() < b(); ++page) {
            a(page);
        }
    }

    /** The page's thumbnail, loaded into the cache (the stand-in pages carry no embedded thumbnail: null). */
    synchronized Bitmap a(int page) {
        Thumbnail thumb = a.get(page);
        if (thumb == null && b != null && page >= 1 && page <= b.d()) {
            thumb = new Thumbnail();
            a.put(page, thumb);
        }
        return thumb == null ? null : thumb.b;
    }
}
