package soldebex.PDF;

import android.graphics.Bitmap;

import java.util.HashMap;

// Thumbnail cache of the open document, by page number.
final class ThumbnailCache {
    private final HashMap<Integer, Thumbnail> thumbnails = new HashMap<>();
    private PDFDoc document;

    synchronized void clear() {
        thumbnails.clear();
    }

    /**
     * Thumbnails are by page number, so the old document's entries go.
     */
    synchronized void setDoc(PDFDoc doc) {
        thumbnails.clear();
        document = doc;
    }

    /**
     * Limits only the range load; single-page loads don't check it.
     */
    int capacity() {
        return 20;
    }

    synchronized int size() {
        return thumbnails.size();
    }

    synchronized Thumbnail get(int page) {
        return thumbnails.get(page);
    }

    /** Reloads the pages first..last (-1: from the start / to the end, within the capacity). */
    synchronized void load(int first, int last) {
        // A range load replaces the whole cache.
        thumbnails.clear();
        int count = document == null ? 0 : document.getPageCount();
        first = Math.max(first, 1);
        // With 50 pages, load(-1, -1) gives pages 1..50, and the capacity stops it at 1..20.
        last = last < 0 ? count : Math.min(last, count);
        for (int page = first; page <= last && thumbnails.size() < capacity(); ++page) {
            load(page);
        }
    }

    /** The page's thumbnail, loaded into the cache (the stand-in pages carry no embedded thumbnail: null). */
    synchronized Bitmap load(int page) {
        // A cached entry is reused as it is.
        Thumbnail thumb = thumbnails.get(page);
        // Without a document, or out of 1..page count, nothing is cached and null returned.
        if (thumb == null && document != null && page >= 1 && page <= document.getPageCount()) {
            thumb = new Thumbnail();
            thumbnails.put(page, thumb);
        }
        return thumb == null ? null : thumb.bitmap;
    }
}
