// Stand-in for the native PDF renderer behind PDFViewCtrl's `native` methods (no JNI library exists). It keeps the
// view state (document, page, zoom, modes, scroll, selection, search) for pages of 600 x 800 points, stacked with a
// 10 px gap in the continuous modes, and draws nothing: the control paints blank pages from GetPageRects.
package soldebex.PDF;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import soldebex.SDF.Obj;

/**
 * Robolectric routes PDFViewCtrl's native calls here. Apart from the create hook they are static
 * and find their state by the impl handle, so the state lives in the static views map rather than
 * in the shadow instance, and tests read it through of().
 */
@Implements(value = PDFViewCtrl.class, isInAndroidSdk = false)
public class ShadowPDFViewCtrl extends ShadowViewGroup {
    /**
     * Page size in page points, and the gap between stacked pages in canvas pixels. The gap is not
     * scaled by zoom: at zoom 0.8 one page plus gap takes 800 * 0.8 + 10 = 650 px.
     */
    static final double PW = 600, PH = 800, GAP = 10;
    /**
     * Shared by every control in the JVM; an entry lives from PDFViewCtrlCreate until Destroy.
     */
    private static final Map<Long, St> views = new HashMap<>();
    /**
     * Records made by GetSelection. A selection handle is the 1-based index into this list, and
     * entries are only ever added.
     */
    private static final List<Object[]> selections = new ArrayList<>();
    /**
     * Pre-incremented on create, so the first handle is 1 and no handle is 0.
     */
    private static long last;

    /** The renderer state of one control. */
    public static final class St {
        PDFDoc doc;
        /**
         * In continuous modes current() derives the page from vs, and page is used directly only
         * in single-page modes. pres starts at 2, a continuous mode. hit is the page of the last
         * FindText match and sel the selected page, each 0 for none.
         */
        int page, viewMode, pres = 2, w, h, hit, sel;
        /**
         * zoom is canvas pixels per page point. hs and vs are scroll offsets into the canvas,
         * which clamp() keeps between 0 and canvas size minus view size.
         */
        double zoom = 1, hs, vs, progress;
        /**
         * Set by CancelFindText and read by the FindText loop; volatile makes a cancel from
         * another thread visible to that loop.
         */
        volatile boolean cancel;
        /**
         * Last value given to each Set* rendering option, keyed by name, for tests to inspect.
         */
        public final Map<String, Object> options = new HashMap<>();
        public int updates;
        /**
         * Stack of {zoom, viewMode, hs, vs} used by Push/PopViewingStates.
         */
        final ArrayDeque<double[]> saved = new ArrayDeque<>();

        /**
         * Zero without a document, which makes page loops, go() and FindText do nothing.
         */
        int n() { return doc == null ? 0 : doc.getPageCount(); }
        boolean cont() { return pres == 2 || pres == 4 || pres == 6; }
        double cw() { return PW * zoom; }
        /**
         * In continuous modes the gaps fall only between pages: 3 pages at zoom 1 give 3 * 810 -
         * 10 = 2420.
         */
        double ch() { return cont() ? n() * (PH * zoom + GAP) - GAP : PH * zoom; }
        /**
         * These offsets centre the canvas when it is smaller than the view and are never negative:
         * w = 480 with cw = 600 gives 0.
         */
        double ox() { return Math.max(0, (w - cw()) / 2); }
        double oy() { return Math.max(0, (h - ch()) / 2); }
        /**
         * Canvas y of page p's top edge; in single-page modes every page sits at oy.
         */
        double top(int p) { return oy() + (cont() ? (p - 1) * (PH * zoom + GAP) : 0); }

        /**
         * Picks the page whose band contains the view's vertical centre. For example h = 800, zoom
         * 1, vs = 1000, oy = 0 gives floor(1400 / 810) + 1 = 2, then clamped to 1..n.
         */
        int current() {
            if (doc == null) return 0;
            if (!cont()) return page;
            int p = (int) Math.floor((vs + h / 2.0 - oy()) / (PH * zoom + GAP)) + 1;
            return Math.max(1, Math.min(n(), p));
        }

        /**
         * Rejects pages outside 1..n, which includes every page when there is no document.
         * Otherwise it scrolls page p's top to the view top, limited by clamp: with 3 pages and h
         * = 800, go(3) wants vs = 1620 and ch - h = 1620 allows it.
         */
        boolean go(int p) {
            if (p < 1 || p > n()) return false;
            page = p;
            vs = cont() ? top(p) - oy() : 0;
            clamp();
            return true;
        }

        /**
         * min comes before max, so when the canvas is smaller than the view the negative upper
         * bound collapses to 0.
         */
        void clamp() {
            hs = Math.max(0, Math.min(hs, cw() - w));
            vs = Math.max(0, Math.min(vs, ch() - h));
        }

        /**
         * Mode 1 fits the width, mode 2 the height and other modes except 3 the whole page. With w
         * = 480 and h = 800 these give 0.8, 1.0 and min(0.8, 1.0) = 0.8. The current page is read
         * before zoom changes because current() depends on zoom, and it is restored afterwards.
         * Mode 3 keeps the zoom set by zoom().
         */
        void fit() {
            if (w > 0 && h > 0 && viewMode != 3) {
                int p = current();
                zoom = viewMode == 1 ? w / PW : viewMode == 2 ? h / PH : Math.min(w / PW, h / PH);
                if (p > 0) go(p);
            }
            clamp();
        }

        /**
         * Keeps the canvas point under (x, y) fixed while scaling by z / zoom. From zoom 1 at x =
         * 240 with hs = 0 and ox = 0: cx = 240, s = 2, hs = 480 - 240 + ox() = 240. ox() is read
         * after the zoom change. In single-page modes with a document vs is left as it was, and
         * viewMode 3 stops later fit() calls from overriding the zoom.
         */
        void zoom(double z, double x, double y) {
            int p = current();
            double cx = x + hs - ox(), cy = y + vs - oy(), s = z / zoom;
            zoom = z;
            viewMode = 3;
            hs = cx * s - x + ox();
            vs = cont() || p < 1 ? cy * s - y + oy() : vs;
            clamp();
        }

        /** The page under a screen point, or -1. */
        int pageAt(double x, double y) {
            // Screen point plus scroll gives the canvas point, tested against each shown page's
            // box; in single-page modes only the current page counts.
            double cx = x + hs, cy = y + vs;
            for (int p = 1; p <= n(); ++p) {
                if ((cont() || p == current()) && cx >= ox() && cx <= ox() + cw() && cy >= top(p) && cy <= top(p) + PH * zoom) return p;
            }
            return -1;
        }

        /**
         * Page y grows upward from the bottom edge: at zoom 1 with no scroll and page 1 at oy = 0,
         * screen (0, 0) maps to (0, 800). A page below 1 means the current page.
         */
        double[] toPage(double x, double y, int p) {
            p = p < 1 ? current() : p;
            return new double[]{(x + hs - ox()) / zoom, PH - (y + vs - top(p)) / zoom};
        }

        /**
         * Inverse of toPage but in canvas coordinates, with scroll not applied.
         */
        double[] toCanvas(double px, double py, int p) {
            p = p < 1 ? current() : p;
            return new double[]{ox() + px * zoom, top(p) + (PH - py) * zoom};
        }

        /**
         * Passing 0 or -1 clears the selection and returns false.
         */
        boolean select(int p) {
            sel = p;
            return p > 0;
        }
    }

    /**
     * Returns null for a control that was destroyed or never created.
     */
    public static St of(PDFViewCtrl ctrl) {
        return views.get(ctrl.impl);
    }

    /**
     * An unknown handle gets a fresh St that is not stored, so calls after Destroy still succeed
     * but their changes are lost.
     */
    private static St st(long impl) {
        St s = views.get(impl);
        return s != null ? s : new St();
    }

    @Implementation
    protected long[] PDFViewCtrlCreate(PDFViewCtrl$RenderCallback callback) {
        views.put(++last, new St());
        // Both returned slots carry the same new handle.
        return new long[]{last, last};
    }

    @Implementation
    protected static void Destroy(long impl) { views.remove(impl); }

    @Implementation
    protected static void SetDoc(long impl, long doc) {
        St s = st(impl);
        // A new document drops any search hit, selection and horizontal scroll. go(1) then fit()
        // fit the zoom to the view and leave it on page 1.
        s.doc = PDFDoc.fromHandle(doc);
        s.hit = s.sel = 0;
        s.hs = 0;
        s.go(1);
        s.fit();
    }

    /**
     * With no document n() and current() return 0, and the page getters report 0.
     */
    @Implementation
    protected static void CloseDoc(long impl) { st(impl).doc = null; }

    @Implementation
    protected static boolean GotoFirstPage(long impl) { return st(impl).go(1); }

    /**
     * With no document this asks for page 0, which go() rejects.
     */
    @Implementation
    protected static boolean GotoLastPage(long impl) { return st(impl).go(st(impl).n()); }

    /**
     * On the last page this asks for page n + 1, so it returns false and nothing moves.
     */
    @Implementation
    protected static boolean GotoNextPage(long impl) { return st(impl).go(st(impl).current() + 1); }

    @Implementation
    protected static boolean GotoPreviousPage(long impl) { return st(impl).go(st(impl).current() - 1); }

    @Implementation
    protected static boolean SetCurrentPage(long impl, int page) { return st(impl).go(page); }

    @Implementation
    protected static int GetCurrentPage(long impl) { return st(impl).current(); }

    /**
     * Resizing refits the zoom; while either side is 0, fit() only clamps the scroll.
     */
    @Implementation
    protected static void OnSize(long impl, int width, int height, int stride, boolean force) {
        St s = st(impl);
        s.w = width;
        s.h = height;
        s.fit();
    }

    @Implementation
    protected static void OnScroll(long impl, int dx, int dy, boolean finished) {
        St s = st(impl);
        s.hs += dx;
        s.vs += dy;
        s.clamp();
        // In single-page modes current() returns page itself, so scrolling never changes the page
        // there.
        s.page = s.current();
    }

    @Implementation
    protected static boolean SetZoom(long impl, double zoom, boolean flag) {
        // Zooms about the view's centre, which stays fixed.
        St s = st(impl);
        s.zoom(zoom, s.w / 2.0, s.h / 2.0);
        return true;
    }

    @Implementation
    protected static boolean SetZoom(long impl, int x, int y, double zoom, boolean flag) {
        st(impl).zoom(zoom, x, y);
        return true;
    }

    @Implementation
    protected static double GetZoom(long impl) { return st(impl).zoom; }

    @Implementation
    protected static double GetHScrollPos(long impl) { return st(impl).hs; }

    @Implementation
    protected static double GetVScrollPos(long impl) { return st(impl).vs; }

    @Implementation
    protected static double GetCanvasWidth(long impl) { return st(impl).cw(); }

    @Implementation
    protected static double GetCanvasHeight(long impl) { return st(impl).ch(); }

    /**
     * The tiling region is the larger of canvas and view, rounded up to whole pixels.
     */
    @Implementation
    protected static int GetTilingRegionWidth(long impl) { return (int) Math.ceil(Math.max(st(impl).cw(), st(impl).w)); }

    @Implementation
    protected static int GetTilingRegionHeight(long impl) { return (int) Math.ceil(Math.max(st(impl).ch(), st(impl).h)); }

    @Implementation
    protected static int GetCurCanvasId(long impl) { return 1; }

    @Implementation
    protected static int GetCellSideLength(long impl) { return 256; }

    /**
     * Ceiling division by the 256 px cell side: a 600 px region needs (600 + 255) / 256 = 3 cells.
     */
    @Implementation
    protected static int GetCellPerRow(long impl) { return (GetTilingRegionWidth(impl) + 255) / 256; }

    @Implementation
    protected static int GetCellPerCol(long impl) { return (GetTilingRegionHeight(impl) + 255) / 256; }

    @Implementation
    protected static void SetPageViewMode(long impl, int mode) {
        // Mode 3 leaves the zoom as it is, since fit() skips it.
        st(impl).viewMode = mode;
        st(impl).fit();
    }

    @Implementation
    protected static int GetPageViewMode(long impl) { return st(impl).viewMode; }

    @Implementation
    protected static void SetPagePresentationMode(long impl, int mode) {
        St s = st(impl);
        // The page is read before the mode changes because current() gives a different answer once
        // pres switches between continuous and single modes.
        int p = s.current();
        s.pres = mode;
        s.fit();
        s.go(p);
    }

    @Implementation
    protected static int GetPagePresentationMode(long impl) { return st(impl).pres; }

    @Implementation
    protected static void PushViewingStates(long impl) {
        St s = st(impl);
        // Page and presentation mode are not saved.
        s.saved.push(new double[]{s.zoom, s.viewMode, s.hs, s.vs});
    }

    @Implementation
    protected static void PopViewingStates(long impl, boolean restore) {
        St s = st(impl);
        // poll takes the most recent push; with an empty stack nothing happens, and restore =
        // false only discards the entry. Restored scroll values are not clamped.
        double[] v = s.saved.poll();
        if (v != null && restore) {
            s.zoom = v[0];
            s.viewMode = (int) v[1];
            s.hs = v[2];
            s.vs = v[3];
        }
    }

    @Implementation
    protected static boolean IsFinishedRendering(long impl, boolean complete) { return true; }

    @Implementation
    protected static double[] GetPageRects(long impl, double left, double top, double right, double bottom) {
        // Returns five values per visible page in canvas coordinates: page number, left, top,
        // right, bottom. A page counts when it overlaps the band from top to bottom. At zoom 1
        // with w = 480, oy = 0 and a band of 0..800, page 1 gives {1, 0, 0, 600, 800} and page 2,
        // whose top is 810, is left out.
        St s = st(impl);
        List<Double> r = new ArrayList<>();
        for (int p = 1; p <= s.n(); ++p) {
            double t = s.top(p), b = t + PH * s.zoom;
            if ((s.cont() || p == s.current()) && b >= top && t <= bottom) {
                r.add((double) p); r.add(s.ox()); r.add(t); r.add(s.ox() + s.cw()); r.add(b);
            }
        }
        double[] a = new double[r.size()];
        for (int n = 0; n < a.length; ++n) a[n] = r.get(n);
        return a;
    }

    @Implementation
    protected static double[] ConvScreenPtToCanvasPt(long impl, double x, double y) {
        // Canvas point is screen point plus scroll; ConvCanvasPtToScreenPt subtracts it again.
        return new double[]{x + st(impl).hs, y + st(impl).vs};
    }

    @Implementation
    protected static double[] ConvCanvasPtToScreenPt(long impl, double x, double y) {
        return new double[]{x - st(impl).hs, y - st(impl).vs};
    }

    @Implementation
    protected static double[] ConvScreenPtToPagePt(long impl, double x, double y, int page) {
        return st(impl).toPage(x, y, page);
    }

    @Implementation
    protected static double[] ConvPagePtToCanvasPt(long impl, double x, double y, int page) {
        return st(impl).toCanvas(x, y, page);
    }

    @Implementation
    protected static double[] ConvPagePtToScreenPt(long impl, double x, double y, int page) {
        // Page point goes to canvas, then scroll is removed to get the screen point.
        double[] c = st(impl).toCanvas(x, y, page);
        return ConvCanvasPtToScreenPt(impl, c[0], c[1]);
    }

    @Implementation
    protected static int GetPageNumberFromScreenPt(long impl, double x, double y) { return st(impl).pageAt(x, y); }

    @Implementation
    protected static long GetAnnotationAt(long impl, int x, int y) {
        St s = st(impl);
        // Off any page, or with no document, pageAt gives -1 and 0 is returned without touching
        // doc.
        int p = s.pageAt(x, y);
        if (p < 1) return 0;
        double[] pt = s.toPage(x, y, p);
        List<Annot> annots = s.doc.getPage(p).getAnnots();
        // Annotations are checked from the end of the list, so where rectangles overlap the later
        // one wins; rectangles are compared in page coordinates.
        for (int n = annots.size() - 1; n >= 0; --n) {
            if (annots.get(n).getRect().contains(pt[0], pt[1])) return annots.get(n).handle;
        }
        return 0;
    }

    @Implementation
    protected static void ExecuteAction(long impl, long action) {
        Action a = Action.fromHandle(action);
        // Only an action of type 0 whose D entry is an array moves the view, to the page number in
        // its first element. Anything else, or a page out of range, is ignored.
        Obj dest = a == null || a.getType() != 0 ? null : a.getDict().get("D");
        if (dest != null && dest.isArray()) st(impl).go((int) dest.getAt(0).getNumber());
    }

    /** Finds the text on the pages after the last hit (or from the current page), selects it and goes there. */
    @Implementation
    protected static boolean FindText(long impl, String str, boolean caseSensitive, boolean wholeWord,
                                      boolean wrapAround, boolean highlight) {
        St s = st(impl);
        s.cancel = false;
        s.progress = 0;
        // Searching continues after the last hit, or starts at the current page. For example with
        // 5 pages and hit = 4, k = 0 checks page 5 and k = 1 checks page 6 - 5 = 1, but only when
        // wrapAround is set; otherwise the loop stops at the end.
        int n = s.n(), from = s.hit > 0 ? s.hit + 1 : s.current();
        String b = wholeWord ? "\\b" : "";
        // Pattern.quote makes the search text literal; \b on both sides restricts matches to whole
        // words.
        Pattern pattern = Pattern.compile(b + Pattern.quote(str) + b,
                caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        for (int k = 0; k < n && !s.cancel; ++k) {
            int p = from + k;
            if (p > n) {
                if (!wrapAround) break;
                p -= n;
            }
            // Progress is the share of pages checked so far, in percent: page 2 of 4 gives 50.
            s.progress = 100.0 * (k + 1) / n;
            Matcher m = pattern.matcher(s.doc.getPage(p).getText());
            if (m.find()) {
                s.hit = p;
                // Without highlight the found page is not selected and any earlier selection is
                // cleared.
                s.select(highlight ? p : 0);
                s.go(p);
                return true;
            }
        }
        // No match resets hit, so the next search starts at the current page again.
        s.hit = 0;
        s.progress = 100;
        return false;
    }

    @Implementation
    protected static double GetFindTextProgress(long impl) { return st(impl).progress; }

    @Implementation
    protected static void CancelFindText(long impl) { st(impl).cancel = true; }

    /** Selects the text of the page under the rectangle's first corner (the stand-in knows no text layout). */
    @Implementation
    protected static boolean SelectByRect(long impl, double x1, double y1, double x2, double y2) {
        return st(impl).select(st(impl).pageAt(x1, y1));
    }

    @Implementation
    protected static boolean SelectByStruct(long impl, double x1, double y1, double x2, double y2) {
        return SelectByRect(impl, x1, y1, x2, y2);
    }

    @Implementation
    protected static void ClearSelection(long impl) { st(impl).sel = 0; }

    @Implementation
    protected static boolean HasSelection(long impl) { return st(impl).sel > 0; }

    @Implementation
    protected static int GetSelectionBeginPage(long impl) { return st(impl).sel; }

    @Implementation
    protected static int GetSelectionEndPage(long impl) { return st(impl).sel; }

    @Implementation
    protected static long GetSelection(long impl, int page) {
        St s = st(impl);
        // Text and quads are filled only for the selected page. The quad covers the whole page,
        // corners (0,0), (PW,0), (PW,PH), (0,PH); any other page gets an empty string and no
        // quads.
        boolean on = s.sel > 0 && s.sel == page;
        // Adding and reading the size under one lock ties the returned handle to this record even
        // when calls run concurrently.
        synchronized (selections) {
            selections.add(new Object[]{on ? s.doc.getPage(page).getText() : "", on ? new double[]{0, 0, PW, 0, PW, PH, 0, PH} : new double[0]});
            return selections.size();
        }
    }

    @Implementation
    protected static String SelectionGetAsUnicode(long selection) {
        // Handles are 1-based, so one is subtracted to index the list.
        synchronized (selections) { return (String) selections.get((int) selection - 1)[0]; }
    }

    @Implementation
    protected static double[] SelectionGetQuads(long selection) {
        synchronized (selections) { return (double[]) selections.get((int) selection - 1)[1]; }
    }

    /**
     * Every Update overload only counts the call; nothing is redrawn.
     */
    @Implementation
    protected static void Update(long impl) { st(impl).updates++; }

    @Implementation
    protected static void Update(long impl, long rect) { st(impl).updates++; }

    @Implementation
    protected static void Update(long impl, long annot, int page) { st(impl).updates++; }

    @Implementation
    protected static void SetImageSmoothing(long impl, boolean enabled) { st(impl).options.put("ImageSmoothing", enabled); }

    @Implementation
    protected static void SetCaching(long impl, boolean enabled) { st(impl).options.put("Caching", enabled); }

    @Implementation
    protected static void SetOverprint(long impl, int mode) { st(impl).options.put("Overprint", mode); }

    @Implementation
    protected static void SetAntiAliasing(long impl, boolean enabled) { st(impl).options.put("AntiAliasing", enabled); }

    @Implementation
    protected static void SetPathHinting(long impl, boolean enabled) { st(impl).options.put("PathHinting", enabled); }

    @Implementation
    protected static void SetGamma(long impl, double gamma) { st(impl).options.put("Gamma", gamma); }

    @Implementation
    protected static void SetDrawAnnotations(long impl, boolean enabled) { st(impl).options.put("DrawAnnotations", enabled); }

    @Implementation
    protected static void SetHighlightFields(long impl, boolean enabled) { st(impl).options.put("HighlightFields", enabled); }

    @Implementation
    protected static void SetDefaultPageColor(long impl, byte r, byte g, byte b) {
        // & 255 undoes sign extension, so (byte) 200 stays 200. r = 1, g = 2, b = 3 pack to
        // 0x010203.
        st(impl).options.put("DefaultPageColor", (r & 255) << 16 | (g & 255) << 8 | b & 255);
    }

    /**
     * Only the upper memory bound is recorded.
     */
    @Implementation
    protected static void SetMemInfo(long impl, double minBytes, double maxBytes) { st(impl).options.put("MemInfo", maxBytes); }

    @Implementation
    protected static void SetRightToLeftLanguage(long impl, boolean enabled) { st(impl).options.put("RightToLeft", enabled); }
}
