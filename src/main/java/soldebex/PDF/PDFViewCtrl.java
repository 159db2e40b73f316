package soldebex.PDF;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import soldebex.SDF.SecurityHandler;

public class PDFViewCtrl extends ViewGroup {
    /**
     * Native view handle passed as the first argument to most natives; it is set from
     * PDFViewCtrlCreate in the constructor and reset to 0 by r(), and p() and r() test it against
     * 0 before using it.
     */
    long impl;
    /**
     * Second handle returned by PDFViewCtrlCreate; r() releases it separately with
     * DestroyRenderData.
     */
    private long renderData;

    /**
     * Held by onDraw while it reads tileCache and draws tiles, and taken briefly by gotoPage and
     * the synchronous find path around refreshCurrentCanvas. It is reentrant, but getThumbnail,
     * which runs inside onDraw, unlocks it once around j() and then relocks it, so the drawing
     * code still holds it on return.
     */
    final Lock renderLock = new ReentrantLock();
    /**
     * Guards the snapshot bitmap: onDraw holds it while drawing the snapshot and s() holds it
     * while recycling the snapshot, so the bitmap is never recycled mid-draw.
     */
    final Lock snapshotLock = new ReentrantLock();
    /**
     * The detector's long-press callback is switched off in the constructor; long press is timed
     * instead by longPressHandler message 1 in onTouchEvent.
     */
    private GestureDetector gestureDetector = new GestureDetector(
            getContext(), new GestureListener(this), null, true);
    private ScaleGestureDetector scaleDetector = new ScaleGestureDetector(
            getContext(), new PinchZoomListener(this));
    /**
     * Receives message 0 from getThumbnail after it had to cancel a render that was still in
     * progress.
     */
    Handler renderRestartHandler = new RenderRestartHandler(this);
    SnapshotFailureListener snapshotFailureListener = new FreeMemoryOnSnapshotFailure(this);
    /**
     * onDraw posts message 0 here after each normal frame, but only if none is already queued;
     * gotoPage clears and re-posts it after a page change.
     */
    Handler afterDrawHandler = new AfterDrawHandler(this);
    Handler aY = new RendererHandler(this);
    private Handler longPressHandler = new LongPressHandler(this);
    /**
     * Message 0 is re-armed 1000 ms ahead on every pinch step that changes the zoom, so it only
     * fires once the pinch has paused for a second.
     */
    private Handler zoomRenderHandler = new ZoomRenderHandler(this);
    /**
     * Holds a message posted 200 ms after a confirmed single tap; onTouchEvent delivers a pending
     * one at once if a new touch arrives first.
     */
    private Handler singleTapHandler = new SingleTapHandler(this);
    private Handler customEventHandler = new CustomEventHandler(this);
    Handler bd = new RenderingFinishedHandler(this);
    Handler be = new FindTextProgressHandler(this);
    Handler bg = new DownloadEventHandler(this);
    /**
     * Screen focus at pinch start, recorded by takeZoomSnapshot; onDraw scales the snapshot about
     * this point.
     */
    private float scaleStartFocusX, scaleStartFocusY;
    /**
     * Current pinch focus in view pixels; onScale and onScaleEnd zoom about it.
     */
    private float focusX, focusY;
    /**
     * Focus seen on the previous onScale call, used to pan by the focus movement; -1 marks that no
     * step has been seen yet in this gesture.
     */
    private float lastFocusX, lastFocusY;
    /**
     * Canvas coordinates of the pinch focus at gesture start; multiplied by the current zoom in
     * onDraw to find where that point now lies.
     */
    private float scaleStartCanvasX, scaleStartCanvasY;
    /**
     * Page-space coordinates of the pinch focus at gesture start, on page scaleFocusPage, used by
     * onDraw to correct the snapshot position when the presentation mode is one of those b()
     * accepts.
     */
    private float scaleStartPageX, scaleStartPageY;
    private int scaleFocusPage;
    /**
     * Forces onMeasure to run its layout branch even when the size is unchanged; set by d(),
     * openDoc, n() and refreshCurrentCanvas, and cleared by onMeasure (when a document is laid
     * out) and onLayout.
     */
    private boolean relayoutNeeded;
    /**
     * Zoom limits read by clampZoom: absolute values in mode 1, multiples of baseZoom in mode 2,
     * ignored in mode 3.
     */
    private double minZoom, maxZoom;
    /**
     * Only 1, 2 or 3 are accepted by a(int, double, double); the default 3 disables clamping
     * entirely.
     */
    private int zoomLimitMode;
    /**
     * Zoom at the start of a pinch or double tap; pinch targets are scale factor times this value.
     */
    private float scaleStartZoom;
    /**
     * Zoom obtained from getFitZoom (or the native zoom after a page change or action); in limit
     * mode 2 the limits are multiplied by it.
     */
    private double baseZoom;
    /**
     * Page under the finger at the last onDown or re-anchor, and the page-space point
     * (dragAnchorX, dragAnchorY) that onScroll keeps beneath the finger.
     */
    private int dragAnchorPage;
    private float dragAnchorX, dragAnchorY;
    /**
     * Set during onScale so the first scroll after a pinch picks a new anchor; the old one would
     * refer to a different zoom.
     */
    private boolean reanchorOnScroll;
    private Paint pagePaint;
    private android.graphics.Rect tileSrcRect, tileDstRect;
    private Matrix drawMatrix;
    private RectF srcRectF, dstRectF;
    private Scroller scroller;
    /**
     * When true, a fling's whole distance is sent to the native side at once and computeScroll
     * only moves the Android scroll position; when false, computeScroll feeds each frame's step
     * through scrollBy.
     */
    private boolean l;
    private Matrix toolMatrix;
    private Canvas snapshotCanvas;
    /**
     * Cleared before each ScaleGestureDetector event and set through markScaling; when set,
     * onTouchEvent cancels the pending long press.
     */
    boolean scaling;
    /**
     * Bitmap of the view taken at pinch or double-tap start; onDraw only draws it while
     * snapshotPage equals the current page, and snapshotPage 0 means no usable snapshot.
     */
    Bitmap snapshot;
    int snapshotPage;

    private boolean pageSlidingEnabled;
    int aO;
    int aP;
    PageSlider pageSlider;
    /**
     * Passed with pageSlideDuration to pageSlider.onDown on each touch down.
     */
    int pageSlideMinVelocity;
    int pageSlideDuration;
    Object customEvent;
    /**
     * 1 for left-to-right and -1 for right-to-left; onDraw uses it to decide whether the next or
     * previous canvas appears on each side while sliding.
     */
    int pageDirection;

    /**
     * Set by openDoc; the next onMeasure with a document and a non-zero size resets presentation
     * and view mode, scrolls to the origin and records the starting zoom and page.
     */
    private boolean docChanged;
    /**
     * Last measured size; starting at 0 makes the first measure count as a size change.
     */
    int viewWidth = 0;
    int viewHeight = 0;
    private boolean laidOut;
    private int aF;

    TileCache tileCache;
    ThumbnailCache thumbnailCache;
    /**
     * Size of the native tiling region, refreshed by updateTilingRegion; it is the scroll range
     * for scrollbars and the fling bounds, and onMeasure sets it to 0 when there is no document.
     */
    int viewCanvasWidth = 0;
    int viewCanvasHeight = 0;
    /**
     * While true, setPageViewMode and setPagePresentationMode change the native mode without
     * refreshing zoom or tiling; getFitZoom sets it for the duration of its probe.
     */
    private boolean tilesFrozen;
    boolean r;
    /**
     * Cached presentation mode; b(mode) is true for 2, 4 and 6 and c(mode) for 3 to 6, and these
     * tests choose page sliding, canvas refresh and the current-page calculation throughout.
     */
    int pagePresentationMode;
    /**
     * At most two canvases are drawn per frame: the current one and, while sliding, the
     * neighbouring one.
     */
    private TileCanvas[] drawCanvases;
    /**
     * When u is true, tile draws are queued here so thumbnails for missing tiles can be painted
     * first and the sharper tiles drawn over them.
     */
    private LinkedList deferredDraws;

    /**
     * Gesture flags consulted on ACTION_UP in onTouchEvent to pick the onUp type: 1 after a
     * scroll, 2 after a finished scale, 4 after a double tap, 0 otherwise.
     */
    boolean scaleBegun;
    MotionEvent downEvent;
    boolean scaleEnded;
    boolean doubleTapped;

    private int backgroundColor;
    private int pageColor;

    PasswordDialog passwordDialog;
    private int scaleStartCurrentPage;
    /**
     * renderOnUnlock records that a(true) locked the document with rendering cancellation
     * requested, so e() restarts rendering after unlocking.
     */
    private boolean renderOnUnlock, thumbRenderEnabled;
    /**
     * When true, onDraw draws tiles even mid-pinch and defers them over thumbnails, openDoc
     * preloads thumbnails when native thumbnail rendering is off, and takeZoomSnapshot discards an
     * incomplete snapshot.
     */
    boolean u;
    /**
     * Set true before drawing into the snapshot and cleared by onDraw if any tile was missing.
     */
    private boolean snapshotComplete;
    boolean progressiveRendering;
    /**
     * zooming is true from onScaleBegin to onScaleEnd; while it is true and u is false, onDraw
     * skips tiles and shows only the snapshot. drawingSnapshot is true only while drawInto renders
     * into the snapshot bitmap.
     */
    boolean zooming, drawingSnapshot;
    PDFDoc doc;

    i tool;
    j toolManager;
    /**
     * Set when the tool accepts a pinch in onScaleBegin; onScale and onScaleEnd then leave the
     * view's own zoom alone.
     */
    boolean toolScaling;
    /**
     * When false, onTouchEvent passes events only to the base View and runs no gesture handling.
     */
    private boolean interactionEnabled;

    d downloadListener;
    /**
     * Page numbers start at 1; onMeasure resets both to the native current page for each new
     * document.
     */
    int previousPage;
    e pageChangeListener;
    int reportedPage;
    boolean scrolled;
    int w, x;
    boolean flinging;
    /**
     * volatile because i() spins on it on the calling thread while another thread clears it.
     */
    volatile boolean finding;
    h findListener;
    Thread findThread;
    BackgroundJob g;
    private FindTextTask findTask;
    int ay;
    f renderingListener;

    private native long[] PDFViewCtrlCreate(PDFViewCtrl$RenderCallback callback);

    private static native boolean GotoFirstPage(long impl);

    private static native boolean GotoLastPage(long impl);

    private static native boolean GotoNextPage(long impl);

    private static native boolean GotoPreviousPage(long impl);

    private static native void SetDoc(long impl, long doc);

    private static native void CloseDoc(long impl);

    private static native void UpdatePageLayout(long impl);

    static native void DownloaderUpdateOutline(long impl, long downloader);

    static native void DownloaderUpdateThumb(long impl, long downloader, int page, int index);

    private static native boolean DownloaderUpdatePage(long impl, long downloader,
                                                      int page, int index);

    static native void DownloaderFinishedDownload(long impl, long downloader);

    private static native void RequestRender(long impl);

    private static native void CancelRendering(long impl);

    private static native void CancelFindText(long impl);

    static native boolean FindText(long impl, String str, boolean caseSensitive, boolean wholeWord,
                                   boolean wrapAround, boolean highlight);

    static native double GetFindTextProgress(long impl);

    private static native void ClearSelection(long impl);

    private static native void OnSize(long impl, int width, int height,
                                      int stride, boolean force);

    static native void PushViewingStates(long impl);

    private static native void PopViewingStates(long impl, boolean restore);

    private static native void Update(long impl);

    private static native void Update(long impl, long rect);

    private static native void Update(long impl, long annot, int page);

    private static native int GetCurrentPage(long impl);

    private static native long GetSelection(long impl, int page);

    private static native boolean HasSelection(long impl);

    static native String SelectionGetAsUnicode(long selection);

    static native double[] SelectionGetQuads(long selection);

    private static native void SetFreezeTile(long impl, boolean freeze);

    private static native void PurgeMemory(long impl);

    private static native void DestroyRenderData(long renderData, long option1, long option2);

    private static native double[] GetPageRects(long impl, double left, double top, double right, double bottom);

    private static native double[] ConvCanvasPtToScreenPt(long impl, double x, double y);

    private static native double[] ConvScreenPtToCanvasPt(long impl, double x, double y);

    private static native double[] ConvPagePtToScreenPt(long impl, double x, double y, int page);

    private static native double[] ConvPagePtToCanvasPt(long impl, double x, double y, int page);

    private static native double[] ConvScreenPtToPagePt(long impl, double x, double y, int page);

    private static native long GetAnnotationAt(long impl, int x, int y);

    private static native int GetPageNumberFromScreenPt(long impl, double x, double y);

    private static native double GetVScrollPos(long impl);

    private static native double GetHScrollPos(long impl);

    private static native int GetTilingRegionWidth(long impl);

    private static native int GetTilingRegionHeight(long impl);

    static native int GetCurCanvasId(long impl);

    private static native double GetCanvasWidth(long impl);

    private static native double GetCanvasHeight(long impl);

    private static native int GetPrevCanvasId(long impl, int canvasId);

    private static native int GetNextCanvasId(long impl, int canvasId);

    private static native int GetCellSideLength(long impl);

    private static native int GetCellPerRow(long impl);

    private static native int GetCellPerCol(long impl);

    static native void DoProgressiveRender(long impl);

    private static native int GetSelectionBeginPage(long impl);

    private static native int GetSelectionEndPage(long impl);

    private static native void Destroy(long impl);

    private static native void SetImageSmoothing(long impl,
                                                boolean enabled);

    private static native void SetCaching(long impl, boolean enabled);

    private static native void SetOverprint(long impl, int mode);

    private static native void SetAntiAliasing(long impl,
                                               boolean enabled);

    private static native void SetPathHinting(long impl, boolean enabled);

    private static native void SetThumbRenderEnabled(long impl,
                                                    boolean enabled);

    private static native void SetGamma(long impl, double gamma);

    private static native void SetDrawAnnotations(long impl,
                                                  boolean enabled);

    private static native void SetHighlightFields(long impl,
                                                  boolean enabled);

    private static native void SetDefaultPageColor(long impl,
                                                  byte red, byte green,
                                                  byte blue);

    private static native void SetPageViewMode(long impl, int mode);

    private static native void SetPagePresentationMode(long impl, int mode);

    private static native int GetPageViewMode(long impl);

    private static native int GetPagePresentationMode(long impl);

    private static native boolean SetCurrentPage(long impl,
                                                 int page);

    private static native boolean SetZoom(long impl, double zoom,
                                          boolean flag);

    private static native boolean SetZoom(long impl, int x, int y,
                                          double zoom, boolean flag);

    private static native double GetZoom(long impl);

    private static native boolean SelectByRect(long impl, double x1,
                                               double y1, double x2,
                                               double y2);

    private static native boolean SelectByStruct(long impl,
                                                 double x1, double y1,
                                                 double x2, double y2);

    private static native void ExecuteAction(long impl, long action);

    private static native boolean IsFinishedRendering(long impl, boolean complete);

    private static native void SetRightToLeftLanguage(long impl,
                                                      boolean enabled);

    private static native void SetMemInfo(long impl, double minBytes, double maxBytes);

    static float getFindTextProgress(PDFViewCtrl ctrl) {
        return (float) GetFindTextProgress(ctrl.impl);
    }

    static int getCurCanvasId(PDFViewCtrl ctrl) {
        return GetCurCanvasId(ctrl.impl);
    }

    /**
     * Converts dp to pixels with the display density; at density 2.0, 8 dp gives 16 px.
     */
    static float dpToPx(PDFViewCtrl ctrl, float dp) {
        return ctrl.getContext().getResources().getDisplayMetrics().density * dp;
    }

    static int clearSnapshotPage(PDFViewCtrl ctrl, int value) {
        ctrl.snapshotPage = 0;
        return 0;
    }

    static Bitmap dropSnapshot(PDFViewCtrl ctrl, Bitmap bitmap) {
        ctrl.snapshot = null;
        return null;
    }

    /**
     * Native exceptions are swallowed so a failing download update cannot propagate into the
     * caller.
     */
    static void downloaderUpdateOutline(PDFViewCtrl ctrl, long downloader) {
        try {
            DownloaderUpdateOutline(ctrl.impl, downloader);
        } catch (Exception ex) {
        }
    }

    static void openDoc(PDFViewCtrl ctrl, PDFDoc doc, boolean flag) {
        ctrl.openDoc(doc, false);
    }

    /**
     * If the native call throws, the private method reports true.
     */
    static boolean downloaderUpdatePage(PDFViewCtrl ctrl, long downloader, int page, int index) {
        return ctrl.downloaderUpdatePage(downloader, page, index);
    }

    static double[] getCanvasPageRects(PDFViewCtrl ctrl, double left, double top, double right, double bottom) {
        return ctrl.pageRectsIn(0.0, 0.0, right, bottom);
    }

    static void pushViewingStates(PDFViewCtrl ctrl) {
        PushViewingStates(ctrl.impl);
    }

    static void downloaderFinishedDownload(PDFViewCtrl ctrl, long downloader) {
        try {
            DownloaderFinishedDownload(ctrl.impl, downloader);
        } catch (Exception ex) {
        }
    }

    static void downloaderUpdateThumb(PDFViewCtrl ctrl, long downloader, int page, int index) {
        try {
            DownloaderUpdateThumb(ctrl.impl, downloader, page, index);
        } catch (Exception ex) {
        }
    }

    static boolean markFlinging(PDFViewCtrl ctrl, boolean value) {
        ctrl.flinging = true;
        return true;
    }

    static boolean markDoubleTap(PDFViewCtrl ctrl, boolean value) {
        ctrl.doubleTapped = true;
        return true;
    }

    static boolean markScaleBegun(PDFViewCtrl ctrl, boolean value) {
        ctrl.scaleBegun = true;
        return true;
    }

    static boolean markScaling(PDFViewCtrl ctrl, boolean value) {
        ctrl.scaling = true;
        return true;
    }

    static boolean clearToolScaling(PDFViewCtrl ctrl, boolean value) {
        ctrl.toolScaling = false;
        return false;
    }

    static boolean markFreeingMemory(PDFViewCtrl ctrl, boolean value) {
        ctrl.r = true;
        return true;
    }

    static boolean markFindDone(PDFViewCtrl ctrl, boolean value) {
        ctrl.finding = false;
        return false;
    }

    static void freezeTiles(PDFViewCtrl ctrl, boolean freeze) {
        ctrl.freezeTiles(freeze);
    }

    static void popViewingStates(PDFViewCtrl ctrl, boolean restore) {
        ctrl.popViewingStates(true);
    }

    static void doProgressiveRender(PDFViewCtrl ctrl) {
        DoProgressiveRender(ctrl.impl);
    }

    /**
     * Java field initialisers run before this body, so the detectors and handlers already exist;
     * the native engine is created last so every render setting below reaches a valid impl.
     */
    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.laidOut = false;
        this.l = true;
        this.zooming = false;
        this.drawingSnapshot = false;
        this.docChanged = false;
        this.thumbRenderEnabled = true;
        this.u = true;
        this.progressiveRendering = true;
        this.w = 2000;
        this.x = 750;
        this.scaleStartCurrentPage = 0;
        this.scrolled = false;
        this.flinging = false;
        this.scaleBegun = false;
        this.scaleEnded = false;
        this.relayoutNeeded = false;
        this.toolScaling = false;
        this.r = false;
        this.snapshotPage = 0;
        this.findListener = null;
        this.finding = false;
        this.pageChangeListener = null;
        this.previousPage = 1;
        this.reportedPage = 1;
        this.ay = 1;
        this.downloadListener = null;
        this.renderingListener = null;
        this.tilesFrozen = false;
        this.minZoom = 0.0D;
        this.maxZoom = 500000.0D;
        this.zoomLimitMode = 3;
        this.baseZoom = 1.0D;
        this.aF = 0;
        this.pagePresentationMode = 2;
        this.passwordDialog = new PasswordDialog(this, this.getContext());
        this.drawCanvases = new TileCanvas[2];
        this.deferredDraws = new LinkedList();
        this.backgroundColor = -4276546;
        this.setBackgroundColor(this.backgroundColor);
        this.pageColor = Color.argb(255, 255, 255, 255);
        this.pagePaint = new Paint();
        this.pagePaint.setColor(this.pageColor);
        this.pagePaint.setStyle(Paint.Style.FILL);
        this.pagePaint.setAntiAlias(true);
        this.pagePaint.setFilterBitmap(false);
        this.doc = null;
        this.tileCache = new TileCache();
        this.thumbnailCache = new ThumbnailCache();
        this.scroller = new Scroller(this.getContext());
        this.drawMatrix = new Matrix();
        this.toolMatrix = new Matrix();
        this.tileSrcRect = new android.graphics.Rect();
        this.tileDstRect = new android.graphics.Rect();
        this.srcRectF = new RectF();
        this.dstRectF = new RectF();
        this.snapshotCanvas = new Canvas();
        // Long press is timed by longPressHandler in onTouchEvent instead of by the detector.
        this.gestureDetector.setIsLongpressEnabled(false);
        this.interactionEnabled = true;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setVerticalScrollBarEnabled(true);
        this.setHorizontalScrollBarEnabled(true);
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        this.setWillNotDraw(false);
        this.pageSlidingEnabled = true;
        this.pageSlideMinVelocity = 2000;
        this.pageSlideDuration = 1000;
        this.pageSlider = new PageSlider(this);
        this.customEvent = null;
        this.aO = 0;
        this.aP = 0;
        this.pageDirection = 1;

        // Any exception here is swallowed, leaving impl at 0; p() and r() check for 0 before using
        // it.
        try {
            // Element 0 is the view handle and element 1 the render data, which r() destroys
            // separately.
            long[] handles = this.PDFViewCtrlCreate(new PDFViewCtrl$RenderCallback(this));
            this.impl = handles[0];
            this.renderData = handles[1];
            // Each setter below pushes the setting to the native side, and several of them also
            // call o() to request a redraw.
            this.setImageSmoothing(false);
            this.setCaching(false);
            this.setOverprint(0);
            this.setPageViewMode(0);
            this.setPagePresentationMode(this.pagePresentationMode);
            // Heap limit in MiB; the cache gets 35% of a small heap and half of a larger one, so
            // 24 MiB gives 8 (8.4 truncated) and 256 MiB gives 128.
            long maxMemoryMb = Runtime.getRuntime().maxMemory() / 1048576L;
            if (maxMemoryMb <= 24L) {
                this.setRenderedContentCacheSize((long) (maxMemoryMb * 0.35));
            } else {
                this.setRenderedContentCacheSize((long) (maxMemoryMb * 0.5));
            }
        } catch (Exception ex) {
        }

    }

    /**
     * While the page slider is sliding, a pinch is swallowed. Otherwise the focus is offered to
     * the tool first: after each call, tool.b() reports the mode the tool wants, and if it differs
     * from the mode before the call (tool.a()), toolManager supplies a replacement and the focus
     * is offered again; the loop stops when the mode is stable. If the stable tool handled it,
     * toolScaling is set and the view does not zoom.
     */
    protected boolean onScaleBegin(ScaleGestureDetector detector) {
        this.reanchorOnScroll = false;
        if (this.pageSlider.sliding) {
            return true;
        } else {
            int mode;
            if (this.tool != null && this.toolManager != null) {
                mode = this.tool.a();
                boolean handled;

                do {
                    handled = this.tool.b(detector.getFocusX(), detector.getFocusY());
                    int next = this.tool.b();
                    if (mode == next) {
                        if (handled) {
                            this.toolScaling = true;
                            return true;
                        }
                        break;
                    }

                    this.tool = this.toolManager.a(next, this, this.tool);
                    mode = next;
                } while (true);
            }

            if (this.doc != null) {
                // Rendering is cancelled before the snapshot so the snapshot captures the current
                // state, and that bitmap is then stretched on screen while the pinch runs.
                this.j();
                this.takeZoomSnapshot(detector.getFocusX(), detector.getFocusY());
                this.zooming = true;
                // -1 tells onScale to seed lastFocus from its first focus, so the first step pans
                // by zero.
                this.lastFocusX = -1.0F;
                this.lastFocusY = -1.0F;
                // Queues the delayed zoom message once, 1000 ms ahead; onScale re-arms it on each
                // zoom change.
                this.zoomRenderHandler.removeMessages(0);
                this.zoomRenderHandler.sendEmptyMessageDelayed(0, 1000L);
            }
            return true;
        }
    }

    /**
     * Returns false unless the tool handled the step; ScaleGestureDetector then keeps accumulating
     * the scale factor since the gesture began, which matches multiplying it by scaleStartZoom
     * instead of the current zoom.
     */
    protected boolean onScale(ScaleGestureDetector detector) {
        if (this.pageSlider.sliding) {
            return true;
        } else {
            int mode;
            boolean handled;
            if (!this.toolScaling && this.doc != null) {
                this.reanchorOnScroll = true;
                this.focusX = detector.getFocusX();
                this.focusY = detector.getFocusY();
                if (this.lastFocusX < 0.0F) {
                    this.lastFocusX = this.focusX;
                }

                if (this.lastFocusY < 0.0F) {
                    this.lastFocusY = this.focusY;
                }

                // Target zoom is relative to the gesture start: starting at 1.5 with a factor of
                // 1.2 gives 1.8, then clampZoom applies the limits.
                float zoom = (float) this.clampZoom(detector.getScaleFactor() * this.scaleStartZoom);
                // Changes under 0.01 skip the native re-zoom and the timer reset, avoiding work
                // for tiny finger jitter.
                if (Math.abs(zoom - this.getZoom()) >= 0.01D) {
                    // Focus is rounded to the nearest pixel for the native zoom-about-point call.
                    this.a((int) (this.focusX + 0.5D), (int) (this.focusY + 0.5D), zoom);
                    this.zoomRenderHandler.removeMessages(0);
                    this.zoomRenderHandler.sendEmptyMessageDelayed(0, 1000L);
                    this.invalidate();
                }

                // Pans by how far the focus moved since the last step, so the content follows the
                // fingers: a focus moving from x 100 to x 120 gives dx -20 and scrolls left by 20.
                float dx = -this.focusX + this.lastFocusX;
                float dy = -this.focusY + this.lastFocusY;
                this.lastFocusX = this.focusX;
                this.lastFocusY = this.focusY;
                this.scrollBy((int) dx, (int) dy);
            }

            // Same tool-switch loop as onScaleBegin, run even when the view itself zoomed, so the
            // tool can follow the pinch too.
            if (this.tool != null && this.toolManager != null) {
                mode = this.tool.a();

                do {
                    handled = this.tool.a(detector.getFocusX(), detector.getFocusY());
                    int next = this.tool.b();
                    if (mode == next) {
                        if (handled) {
                            return true;
                        }
                        break;
                    }

                    this.tool = this.toolManager.a(next, this, this.tool);
                    mode = next;
                } while (true);
            }

            return false;
        }
    }

    /**
     * The final zoom is applied once more at the release focus, and the pending delayed zoom
     * message is dropped since the zoom is now set.
     */
    protected void onScaleEnd(ScaleGestureDetector detector) {
        this.zooming = false;
        if (this.pageSlider.sliding) {
            this.zooming = false;
        } else {
            if (!this.toolScaling && this.doc != null) {
                this.focusX = detector.getFocusX();
                this.focusY = detector.getFocusY();
                float zoom = (float) this.clampZoom(detector.getScaleFactor() * this.scaleStartZoom);
                if (Math.abs(zoom - this.getZoom()) >= 0.01D) {
                    this.zoomRenderHandler.removeMessages(0);
                    this.a((int) this.focusX, (int) this.focusY, zoom);
                }
            }

            // The tool is told about the end of the pinch through the same tool-switch loop; its
            // result is not used.
            if (this.tool != null && this.toolManager != null) {
                int mode = this.tool.a();

                do {
                    this.tool.c(detector.getFocusX(), detector.getFocusY());
                    int next = this.tool.b();
                    if (mode == next) {
                        break;
                    }

                    this.tool = this.toolManager.a(next, this, this.tool);
                    mode = next;
                } while (true);
            }

            this.invalidate();
        }
    }

    /**
     * The tool sees the double tap first; only if the stable tool did not handle it does the view
     * toggle its zoom, and the tool is then called again through tool.b(e) either way.
     */
    protected boolean onDoubleTap(MotionEvent e) {
        int mode;
        boolean handled = false;
        if (this.tool != null && this.toolManager != null) {
            mode = this.tool.a();

            do {
                handled = this.tool.a(e);
                int next = this.tool.b();
                if (mode == next) {
                    break;
                }

                this.tool = this.toolManager.a(next, this, this.tool);
                mode = next;
            } while (true);
        }

        if (!handled && this.doc != null) {
            this.j();
            double zoom = this.getZoom();
            double fitZoom = this.getFitZoom();
            // Toggle between the fitting zoom and a doubled zoom.
            double target = Math.abs(zoom - fitZoom) > 0.01F ? this.clampZoom(fitZoom) : this.clampZoom(zoom * 2.0D);
            // Takes a snapshot first so the jump can be drawn stretched before new tiles arrive.
            this.zoomWithSnapshot(e.getX(), e.getY(), target);
        }

        if (this.tool != null && this.toolManager != null) {
            mode = this.tool.a();

            do {
                this.tool.b(e);
                int next = this.tool.b();
                if (mode == next) {
                    break;
                }

                this.tool = this.toolManager.a(next, this, this.tool);
                mode = next;
            } while (true);
        }

        return true;
    }

    protected boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    protected void onLongPress(MotionEvent e) {
        if (this.tool != null && this.toolManager != null) {
            int mode = this.tool.a();

            do {
                this.tool.d(e);
                int next = this.tool.b();
                if (mode == next) {
                    break;
                }

                this.tool = this.toolManager.a(next, this, this.tool);
                mode = next;
            } while (true);
        }

    }

    /**
     * Returns false after forwarding to the tool, then posts the delayed single-tap message.
     */
    protected boolean onSingleTapConfirmed(MotionEvent e) {
        if (this.tool != null && this.toolManager != null) {
            int mode = this.tool.a();

            do {
                this.tool.f(e);
                int next = this.tool.b();
                if (mode == next) {
                    break;
                }

                this.tool = this.toolManager.a(next, this, this.tool);
                mode = next;
            } while (true);
        }

        this.singleTapHandler.sendEmptyMessageDelayed(0, 200L);
        return false;
    }

    /**
     * Type comes from onTouchEvent: 0 plain up, 1 after a scroll, 2 after a scale, 4 after a
     * double tap; an active page slide takes the release instead of the tool.
     */
    protected boolean onUp(MotionEvent e, int type) {
        if (this.pageSlider.sliding && this.doc != null) {
            this.pageSlider.onRelease(e, 0.0F);
        } else if (this.tool != null && this.toolManager != null) {
            int mode = this.tool.a();

            do {
                this.tool.a(e, type);
                int next = this.tool.b();
                if (mode == next) {
                    break;
                }

                this.tool = this.toolManager.a(next, this, this.tool);
                mode = next;
            } while (true);
        }

        return true;
    }

    protected boolean onSingleTapUp(MotionEvent e) {
        if (this.tool != null && this.toolManager != null) {
            int mode = this.tool.a();

            do {
                this.tool.g(e);
                int next = this.tool.b();
                if (mode == next) {
                    break;
                }

                this.tool = this.toolManager.a(next, this, this.tool);
                mode = next;
            } while (true);
        }

        return false;
    }

    /**
     * Tool results are OR-ed across tool replacements, so any tool in the chain accepting the
     * scroll stops the view from scrolling.
     */
    protected boolean onScroll(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        boolean result = false;
        int mode;
        if (this.tool != null && this.toolManager != null) {
            mode = this.tool.a();

            do {
                result = this.tool.a(e1, e2, vX, vY) | result;
                int next = this.tool.b();
                if (mode == next) {
                    break;
                }

                this.tool = this.toolManager.a(next, this, this.tool);
                mode = next;
            } while (true);
        }

        if (!result && this.doc != null) {
            // Page sliding only tracks moves in presentation modes that b() rejects, and only when
            // built-in sliding is enabled.
            if (this.pageSlidingEnabled && !this.b(this.pagePresentationMode)) {
                this.pageSlider.onMove(e2);
            }

            // After a pinch, the next scroll re-anchors at the current finger so the page point
            // below it is taken at the new zoom.
            if (this.reanchorOnScroll) {
                this.setDragAnchor(e2.getX(), e2.getY());
                this.reanchorOnScroll = false;
            }

            float x = e2.getX();
            float y = e2.getY();
            // Converts the anchored page point back to screen coordinates; scrolling by its
            // distance from the finger puts it back under the finger, so an anchor now at x 300
            // with the finger at x 280 gives scrollBy(20, 0).
            double[] anchor = this.c(this.dragAnchorX,
                    this.dragAnchorY, this.dragAnchorPage);
            this.scrollBy((int) ((float) anchor[0] - x), (int) ((float) anchor[1] - y));
        }

        return true;
    }

    /**
     * An active page slide is released with the horizontal velocity; otherwise the tool gets the
     * up event as type 3, and only if no tool accepts it does the view fling.
     */
    protected boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        if (this.pageSlider.sliding && this.doc != null) {
            this.pageSlider.onRelease(e2, vX);
        } else {
            int action;
            boolean result = false;
            if (this.tool != null && this.toolManager != null) {
                action = this.tool.a();

                do {
                    result = this.tool.a(e2, 3) | result;
                    int action1 = this.tool.b();
                    if (action == action1) {
                        break;
                    }

                    this.tool = this.toolManager.a(action1, this, this.tool);
                    action = action1;
                } while (true);
            }

            if (!result && this.doc != null) {
                // action is reused here as the largest horizontal scroll offset, the tiling-region
                // width minus the view width.
                action = this.viewCanvasWidth - this.viewWidth;
                int maxY = this.viewCanvasHeight - this.viewHeight;
                float adjVX = vX;
                // Mostly vertical flings lose their horizontal part: vX 1000 with vY 800 is under
                // 1.5 × 800 = 1200, so only the vertical fling remains.
                if (Math.abs(vX) < 1.5D * Math.abs(vY)) {
                    adjVX = 0.0F;
                }

                // Both velocities are damped by a quarter, and they are negated below because
                // scrolling runs opposite to finger motion.
                adjVX = (float) (adjVX * 0.75D);
                float adjVY = (float) (vY * 0.75D);
                this.scroller.fling(this.getScrollX(), this.getScrollY(),
                        -((int) adjVX), -((int) adjVY), 0, action, 0, maxY);
                // In this mode the native side receives the whole fling distance at once, marked
                // finished, and computeScroll later only animates the Android scroll position
                // toward it.
                if (this.l) {
                    int dx = this.scroller.getFinalX() - this.scroller.getStartX();
                    int dy = this.scroller.getFinalY() - this.scroller.getStartY();
                    OnScroll(this.impl, dx, dy, true);
                }

                this.invalidate();
            }
        }

        return true;
    }

    protected void onShowPress(MotionEvent e) {
        if (this.tool != null && this.toolManager != null) {
            int mode = this.tool.a();

            do {
                this.tool.e(e);
                int next = this.tool.b();
                if (mode == next) {
                    break;
                }

                this.tool = this.toolManager.a(next, this, this.tool);
                mode = next;
            } while (true);
        }

    }

    /**
     * Records the page under the point and the point's page-space coordinates for onScroll to keep
     * fixed.
     */
    private void setDragAnchor(float focusX, float focusY) {
        this.dragAnchorPage = this.c(focusX, focusY);
        double[] pagePt = this.a(focusX, focusY, this.dragAnchorPage);
        this.dragAnchorX = (float) pagePt[0];
        this.dragAnchorY = (float) pagePt[1];
    }

    protected boolean onDown(MotionEvent e) {
        this.reanchorOnScroll = false;
        this.setDragAnchor(e.getX(), e.getY());
        // A new touch stops any running fling immediately.
        if (!this.scroller.isFinished()) {
            this.scroller.forceFinished(true);
        }

        // With whole-fling scrolling, the native position is already at the fling's end; stopping
        // early leaves the Android position behind, so the difference is sent back to the native
        // side to match where the view actually stopped.
        if (this.l && this.doc != null) {
            int dx = this.getScrollX() - this.rendererScrollX();
            int dy = this.getScrollY() - this.rendererScrollY();
            if (dx != 0 || dy != 0) {
                this.scrollBy(dx, dy);
            }
        }

        if (this.tool != null && this.toolManager != null) {
            int mode = this.tool.a();

            do {
                this.tool.c(e);
                int next = this.tool.b();
                if (mode == next) {
                    break;
                }

                this.tool = this.toolManager.a(next, this, this.tool);
                mode = next;
            } while (true);
        }

        // The slider is armed on every touch down in presentation modes that b() rejects, even
        // when built-in sliding is disabled; onScroll checks that setting before sending moves.
        if (this.doc != null && !this.b(this.pagePresentationMode)) {
            this.pageSlider.onDown(e, this.pageSlideMinVelocity, this.pageSlideDuration);
        }

        return true;
    }

    public PDFDoc getDoc() {
        return this.doc;
    }

    /**
     * Closes the current document first; then opens the new one if its security handler grants
     * permission 2, or, without a handler, if it is already unlocked, and otherwise hands it to
     * the password dialog. A null argument only closes.
     */
    public void setDoc(PDFDoc doc) {
        this.d();

        try {
            if (doc != null) {
                boolean docLocked = false;
                SecurityHandler handler;
                if ((handler = doc.getSecurityHandler()) != null) {
                    if (handler.hasPermission(2)) {
                        this.openDoc(doc, false);
                    } else {
                        docLocked = true;
                    }
                } else {
                    docLocked = !doc.isUnlocked();
                    if (!docLocked) {
                        this.openDoc(doc, false);
                    }
                }

                if (docLocked) {
                    this.passwordDialog.setDoc(doc);
                    this.passwordDialog.show();
                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Cancels rendering and notifies the tool before dropping caches; doc is cleared before
     * CloseDoc, and the relayout request makes onMeasure zero the canvas size once no document
     * remains.
     */
    public void d() {
        if (this.doc != null) {
            this.j();
            this.f();
            this.tileCache.clear();
            this.thumbnailCache.clear();
            // Native thumbnail rendering is switched off, then back on only if it was enabled.
            SetThumbRenderEnabled(this.impl, false);
            if (this.thumbRenderEnabled) {
                SetThumbRenderEnabled(this.impl, true);
            }

            this.doc = null;
            CloseDoc(this.impl);
            this.relayoutNeeded = true;
            this.requestLayout();
            System.gc();
        }

    }

    /**
     * Cancels pending download messages and rendering and empties both caches before attaching the
     * new document, so no tile or thumbnail from the old one can be drawn.
     */
    private void openDoc(PDFDoc doc, boolean alreadySet) {
        this.bg.removeMessages(0);
        this.j();
        this.tileCache.clear();
        this.thumbnailCache.clear();
        System.gc();
        if (this.thumbRenderEnabled) {
            SetThumbRenderEnabled(this.impl, false);
            SetThumbRenderEnabled(this.impl, true);
        }

        if (!alreadySet) {
            try {
                // On native failure the view stays without a document, shows a centred short toast
                // with the exception text and invalidates; the steps below still run with a null
                // doc.
                SetDoc(this.impl, doc.getHandle());
                this.doc = doc;
            } catch (Exception ex) {
                this.doc = null;
                Toast toast = Toast.makeText(this.getContext(),
                        "Opening document failed: " + ex.toString(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                this.invalidate();
            }
        } else {
            this.doc = doc;
        }

        this.thumbnailCache.setDoc(this.doc);
        this.f();
        if (this.toolManager != null) {
            // A new tool is requested from the manager for each opened document.
            this.tool = this.toolManager.a(this);
        }

        // When u is set and native thumbnail rendering is off, thumbnails are loaded now with the
        // document locked; e() in finally unlocks it even if loading throws.
        if (this.u && !this.thumbRenderEnabled) {
            try {
                this.a(true);
                this.thumbnailCache.load(-1, -1);
            } finally {
                this.e();
            }
        }

        // Layout is deferred to onMeasure, which performs the first-time setup for the new
        // document.
        this.docChanged = true;
        this.relayoutNeeded = true;
        this.requestLayout();
    }

    private boolean downloaderUpdatePage(long downloader, int page, int index) {
        boolean result = true;
        try {
            result = DownloaderUpdatePage(this.impl, downloader, page, index);
        } catch (Exception ex) {
        }
        return result;
    }

    public void setDocumentDownloadListener(d listener) {
        this.downloadListener = listener;
    }

    /**
     * Executes a native action such as a link; if it changed the page, a(page) re-runs the
     * page-change path so tiles and the tool are refreshed, and then modes, base zoom and scroll
     * are re-synced with the native state.
     */
    public void a(Action action) {
        int page1 = this.getCurrentPage();
        ExecuteAction(this.impl, action.getHandle());
        int page2 = this.getCurrentPage();
        if (page2 != page1) {
            this.a(page2);
        }

        this.setPageViewMode(0);
        this.setPagePresentationMode(this.pagePresentationMode);
        this.baseZoom = this.getZoom();
        this.scrollTo(this.rendererScrollX(), this.rendererScrollY());
    }

    /**
     * Locks the document for a caller that must be paired with e(). With cancelRendering true, any
     * unfinished render is cancelled and renderOnUnlock is set so e() requests a new render;
     * exceptions are swallowed.
     */
    public void a(boolean cancelRendering) {
        try {
            this.renderOnUnlock = false;
            if (this.doc != null) {
                if (cancelRendering) {
                    this.renderOnUnlock = true;
                    if (!this.l()) {
                        this.j();
                    }
                }

                this.doc.lock();
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Unlocks the document and, if the matching a(true) asked for it, requests a fresh render.
     */
    public void e() {
        try {
            if (this.doc != null) {
                this.doc.unlock();
                if (this.renderOnUnlock) {
                    this.k();
                }
            }
        } catch (Exception ex) {
        }

    }

    public boolean b(boolean complete) {
        return IsFinishedRendering(this.impl, complete);
    }

    /**
     * Only one custom event is pending at a time: a newer call replaces an undelivered older one.
     */
    public void a(Object object) {
        if (this.customEventHandler.hasMessages(0)) {
            this.customEventHandler.removeMessages(0);
        }

        this.customEvent = object;
        this.customEventHandler.sendEmptyMessage(0);
    }

    /**
     * Always takes the full size offered by the spec, whatever its mode. Layout work runs when the
     * size changed, a document was just opened, a relayout was requested, or there is no document;
     * with a document and a non-zero size it cancels rendering and resizes the native view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(parentWidth, parentHeight);
        if (this.viewWidth != parentWidth || this.viewHeight != parentHeight || this.doc == null
                || this.docChanged || this.relayoutNeeded) {
            boolean needUpdate = this.viewWidth != parentWidth || this.viewHeight != parentHeight;
            this.viewWidth = parentWidth;
            this.viewHeight = parentHeight;
            int mode;
            if (this.doc != null && parentWidth > 0 && parentHeight > 0) {
                this.j();
                this.relayoutNeeded = false;
                // The row stride passed equals the width.
                OnSize(this.impl, this.viewWidth, this.viewHeight,
                        this.viewWidth, false);
                // First layout of a newly opened document: modes are re-applied, the view starts
                // at the origin, and the starting zoom and page are recorded as the baseline for
                // limits and page-change reports.
                if (this.docChanged) {
                    this.docChanged = false;
                    needUpdate = true;
                    this.setPagePresentationMode(this.pagePresentationMode);
                    this.setPageViewMode(0);
                    this.scrollTo(0, 0);
                    this.baseZoom = this.getZoom();
                    this.reportedPage = this.getCurrentPage();
                    this.previousPage = this.reportedPage;
                    if (this.tool != null && this.toolManager != null) {
                        mode = this.tool.a();

                        do {
                            this.tool.e();
                            int next = this.tool.b();
                            if (mode == next) {
                                break;
                            }

                            this.tool = this.toolManager.a(next, this, this.tool);
                            mode = next;
                        } while (true);
                    }
                }

                // Tiles are discarded only when the size changed or a new document arrived, since
                // they no longer match the tiling region.
                if (needUpdate) {
                    this.tileCache.clear();
                }

                // The Android scroll position is then re-synced from the native one, which may
                // have moved during resizing.
                this.updateTilingRegion();
                this.scrollTo(this.rendererScrollX(), this.rendererScrollY());
            } else if (this.doc == null) {
                this.viewCanvasWidth = 0;
                this.viewCanvasHeight = 0;
            }
        }

    }

    /**
     * Called from computeScroll when the flinging flag is set and the scroller has finished; the
     * tool is notified through the tool-switch loop.
     */
    protected void onFlingFinished() {
        if (this.tool != null && this.toolManager != null) {
            int mode = this.tool.a();

            do {
                this.tool.d();
                int next = this.tool.b();
                if (mode == next) {
                    break;
                }

                this.tool = this.toolManager.a(next, this, this.tool);
                mode = next;
            } while (true);

        }
    }

    private int getPrevCanvasId(int id) {
        return GetPrevCanvasId(this.impl, id);
    }

    private int getNextCanvasId(int id) {
        return GetNextCanvasId(this.impl, id);
    }

    /**
     * Caller must hold renderLock. If the native cell grid no longer covers the tiling region, a
     * relayout is requested, for example width 1000 with cell size 256 needs ceil(3.9) = 4 cells
     * per row, so a native count of 3 triggers it. The current canvas is re-registered whenever
     * its stored size or grid differs.
     */
    final void refreshCurrentCanvas() {
        int newId = GetCurCanvasId(this.impl);
        TileCanvas newCanvas = this.tileCache.getCanvas(newId);
        int cellSize = GetCellSideLength(this.impl);
        int cellPerRow = GetCellPerRow(this.impl);
        int cellPerCol = GetCellPerCol(this.impl);
        int newCellPerRow = (int) Math.ceil((double) this.viewCanvasWidth
                / cellSize);
        int newCellPerCol = (int) Math.ceil((double) this.viewCanvasHeight
                / cellSize);
        if (newCellPerRow != cellPerRow || newCellPerCol != cellPerCol) {
            this.relayoutNeeded = true;
            this.requestLayout();
        }

        if (newCanvas == null || newCanvas.width != this.viewCanvasWidth
                || newCanvas.height != this.viewCanvasHeight || newCanvas.cellSize != cellSize
                || newCanvas.cellsPerRow != cellPerRow || newCanvas.cellsPerCol != cellPerCol) {
            this.tileCache.putCanvas(newId, this.viewCanvasWidth, this.viewCanvasHeight,
                    cellSize, cellPerRow, cellPerCol);
        }
    }

    /**
     * Zooms about a screen point after snapshotting, so the old image can be stretched until new
     * tiles render; focusX and focusY hold the point recorded by takeZoomSnapshot.
     */
    private boolean zoomWithSnapshot(float x, float y, double zoom) {
        this.takeZoomSnapshot(x, y);
        double adjZoom = this.clampZoom(zoom);
        boolean result = SetZoom(this.impl, (int) this.focusX,
                (int) this.focusY, adjZoom, false);
        this.updateTilingRegion();
        this.scrollTo(this.rendererScrollX(), this.rendererScrollY());
        return result;
    }

    /**
     * Zooms without a focus point, then refreshes the tiling region and scroll position from the
     * native state.
     */
    public boolean a(double zoom) {
        double adjZoom = this.clampZoom(zoom);
        boolean result = SetZoom(this.impl, adjZoom, false);
        this.updateTilingRegion();
        this.scrollTo(this.rendererScrollX(), this.rendererScrollY());
        return result;
    }

    private void updateTilingRegion() {
        this.viewCanvasWidth = GetTilingRegionWidth(this.impl);
        this.viewCanvasHeight = GetTilingRegionHeight(this.impl);
        this.tileCache.putCanvas(GetCurCanvasId(this.impl), this.viewCanvasWidth,
                this.viewCanvasHeight, GetCellSideLength(this.impl),
                GetCellPerRow(this.impl), GetCellPerCol(this.impl));
    }

    /**
     * Returns 0 when there is no document or the page count cannot be read.
     */
    final int getPageCount() {
        try {
            return this.doc != null ? this.doc.getPageCount() : 0;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Native scroll positions are doubles; adding 0.5 before truncating rounds non-negative values
     * to nearest, so 12.5 becomes 13.
     */
    final int rendererScrollX() {
        return (int) (GetHScrollPos(this.impl) + 0.5D);
    }

    final int rendererScrollY() {
        return (int) (GetVScrollPos(this.impl) + 0.5D);
    }

    /**
     * Returns five doubles per page in the given canvas rectangle: page number, then left, top,
     * right and bottom.
     */
    final double[] pageRectsIn(double left, double top, double right, double bottom) {
        return GetPageRects(this.impl, left, top, right, bottom);
    }

    public double[] b(double canvasX, double canvasY) {
        return ConvCanvasPtToScreenPt(this.impl, canvasX, canvasY);
    }

    public double[] a(double screenX, double screenY) {
        return ConvScreenPtToCanvasPt(this.impl, screenX, screenY);
    }

    public double[] a(double screenX, double screenY, int pageNumber) {
        return ConvScreenPtToPagePt(this.impl, screenX, screenY, pageNumber);
    }

    public double[] b(double pageX, double pageY, int pageNumber) {
        return ConvPagePtToCanvasPt(this.impl, pageX, pageY, pageNumber);
    }

    public double[] c(double pageX, double pageY, int pageNumber) {
        return ConvPagePtToScreenPt(this.impl, pageX, pageY, pageNumber);
    }

    /**
     * With no document returns null; otherwise wraps whatever handle the native hit test returns.
     */
    public Annot a(int x, int y) {
        return this.doc == null ? null : new Annot(GetAnnotationAt(this.impl, x, y), this);
    }

    public int c(double x, double y) {
        return GetPageNumberFromScreenPt(this.impl, x, y);
    }

    public int getPageViewMode() {
        return GetPageViewMode(this.impl);
    }

    public int getPagePresentationMode() {
        return GetPagePresentationMode(this.impl);
    }

    /**
     * True once the native renderer reports it has finished its current work (the non-complete
     * check).
     */
    public boolean l() {
        return this.b(false);
    }

    /**
     * Busy-waits, polling b(true), until rendering is complete or timeout milliseconds pass; m()
     * uses 1500.
     */
    public void e(int timeout) {
        long startTime = SystemClock.uptimeMillis();

        while (!this.b(true)
                && SystemClock.uptimeMillis() - startTime < timeout) {
        }

    }

    /**
     * In limit mode 2 a size change alters the fit zoom, so baseZoom is recomputed and the current
     * zoom pulled into the new range; rendering is restarted afterwards only if it was running
     * before the change.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        this.laidOut = true;
        this.relayoutNeeded = false;
        if (changed && this.doc != null && this.zoomLimitMode == 2) {
            boolean lock = !this.l();
            double nZoom = this.getZoom();
            this.j();
            this.baseZoom = this.getFitZoom();
            double minMin = this.minZoom * this.baseZoom;
            double minMax = this.maxZoom * this.baseZoom;
            if (nZoom < minMin) {
                this.a(minMin);
            }

            if (nZoom > minMax) {
                this.a(minMax);
            }

            if (lock) {
                this.k();
            }
        }

        // A tool manager set before the first layout gets its tool created here, since
        // setToolManager only creates one after layout.
        if (this.toolManager != null && this.tool == null) {
            this.tool = this.toolManager.a(this);
        }

        if (this.tool != null) {
            this.tool.a(changed, left, top, right, bottom);
        }

    }

    /**
     * Draws each page in the canvas rectangle starting at (offsetX, offsetY) as a page-colour
     * rectangle, or with background true as its thumbnail clipped to the visible area. Example
     * clip: a page spanning x 0 to 1000 with scrollX 250 and a 1000-pixel view shows 250 to 1000,
     * so a 100-pixel-wide thumbnail is sampled from 25 to 100.
     */
    private void drawPages(Canvas canvas, int scrollX, int scrollY,
                   int offsetX, int offsetY, boolean background) {
        double[] tiles = this.pageRectsIn(offsetX, offsetY,
                this.viewWidth + offsetX,
                this.viewHeight + offsetY);
        if (tiles != null) {
            int numTiles = tiles.length / 5;

            for (int i = 0; i < numTiles; ++i) {
                boolean renderedTile = false;
                int idx = 5 * i;
                int id = (int) tiles[idx];
                if (background) {
                    Bitmap bitmap = this.getThumbnail(id);
                    if (bitmap != null) {
                        float bWidth = bitmap.getWidth();
                        float bHeight = bitmap.getHeight();
                        float rLeft = (float) tiles[idx + 1];
                        float rTop = (float) tiles[idx + 2];
                        float rRight = (float) tiles[idx + 3];
                        float rBottom = (float) tiles[idx + 4];
                        float rWidth = rRight - rLeft;
                        float rHeight = rBottom - rTop;
                        float clipLeft = Math.max(scrollX, rLeft);
                        float clipTop = Math.max(scrollY, rTop);
                        float clipRight = Math.min(scrollX + this.viewWidth, rRight);
                        float clipBottom = Math.min(scrollY + this.viewHeight, rBottom);
                        this.srcRectF.set((clipLeft - rLeft) / rWidth * bWidth,
                                (clipTop - rTop) / rHeight * bHeight,
                                bWidth * ((clipRight - rLeft) / rWidth),
                                bHeight * ((clipBottom - rTop) / rHeight));
                        this.dstRectF.set(clipLeft, clipTop, clipRight, clipBottom);
                        this.drawMatrix.setRectToRect(this.srcRectF, this.dstRectF, Matrix.ScaleToFit.CENTER);
                        canvas.drawBitmap(bitmap, this.drawMatrix, this.pagePaint);
                        renderedTile = true;
                    }
                }

                if (!renderedTile) {
                    canvas.drawRect((float) tiles[idx + 1],
                            (float) tiles[idx + 2],
                            (float) tiles[idx + 3],
                            (float) tiles[idx + 4],
                            this.pagePaint);
                }
            }
        }

    }

    /**
     * Same as the other drawPages but the rectangles are relative to the view, so clipping is
     * against 0 to viewWidth and the offset is added afterwards; entries with page number 0 or
     * less are skipped.
     */
    private void drawPages(Canvas canvas, double[] tiles, int offsetX, int offsetY, boolean background) {
        int numTiles = tiles.length / 5;

        for (int i = 0; i < numTiles; ++i) {
            boolean renderedTile = false;
            int idx = 5 * i;
            int pageIdx = (int) tiles[idx];
            if (pageIdx > 0) {
                if (background) {
                    Bitmap bitmap = this.getThumbnail(pageIdx);
                    if (bitmap != null) {
                        float bWidth = bitmap.getWidth();
                        float bHeight = bitmap.getHeight();
                        float rLeft = (float) tiles[idx + 1];
                        float rTop = (float) tiles[idx + 2];
                        float rRight = (float) tiles[idx + 3];
                        float rBottom = (float) tiles[idx + 4];
                        float rWidth = rRight - rLeft;
                        float rHeight = rBottom - rTop;
                        float clipLeft = Math.max(0.0F, rLeft);
                        float clipTop = Math.max(0.0F, rTop);
                        float clipRight = Math.min(this.viewWidth, rRight);
                        float clipBottom = Math.min(this.viewHeight, rBottom);
                        this.srcRectF.set((clipLeft - rLeft) / rWidth * bWidth,
                                (clipTop - rTop) / rHeight * bHeight,
                                bWidth * ((clipRight - rLeft) / rWidth),
                                bHeight * ((clipBottom - rTop) / rHeight));
                        this.dstRectF.set(offsetX + clipLeft, offsetY + clipTop,
                                offsetX + clipRight, offsetY + clipBottom);
                        this.drawMatrix.setRectToRect(this.srcRectF, this.dstRectF, Matrix.ScaleToFit.CENTER);
                        canvas.drawBitmap(bitmap, this.drawMatrix, this.pagePaint);
                        renderedTile = true;
                    }
                }

                if (!renderedTile) {
                    canvas.drawRect(offsetX + (float) tiles[idx + 1],
                            offsetY + (float) tiles[idx + 2],
                            offsetX + (float) tiles[idx + 3],
                            offsetY + (float) tiles[idx + 4],
                            this.pagePaint);
                }
            }
        }

    }

    /**
     * A cached thumbnail is returned directly; when native thumbnail rendering is enabled nothing
     * is loaded here and null is returned. Loading needs the document locked, and an unfinished
     * render is cancelled first and restarted through renderRestartHandler afterwards.
     */
    private Bitmap getThumbnail(int page) {
        Thumbnail cached = this.thumbnailCache.get(page);
        if (cached != null) {
            return cached.bitmap;
        }

        if (this.thumbRenderEnabled) {
            return null;
        }

        int capacity = this.thumbnailCache.capacity();
        boolean restartRendering = false;
        // Example: capacity 10 and page 3 gives first -2, raised to 1, so pages 1 to 10 load; page
        // 20 loads 15 to 24.
        if (this.thumbnailCache.size() == capacity) {
            // The page cache is full: reload a range of pages around the requested one.
            int first = page - capacity / 2;
            if (first <= 0) {
                first = 1;
            }

            int last = capacity + first - 1;
            try {
                restartRendering = !this.l();
                if (restartRendering) {
                    // Runs inside onDraw, which holds renderLock; the lock is dropped only around
                    // the cancel and retaken before returning to the drawing code.
                    this.renderLock.unlock();
                    this.j();
                    this.renderLock.lock();
                }

                this.a(true);
                this.thumbnailCache.load(first, last);
                Thumbnail loaded = this.thumbnailCache.get(page);
                return loaded != null ? loaded.bitmap : null;
            } finally {
                this.e();
                if (restartRendering) {
                    this.renderRestartHandler.sendEmptyMessage(0);
                }
            }
        }

        try {
            restartRendering = !this.l();
            if (restartRendering) {
                this.renderLock.unlock();
                this.j();
                this.renderLock.lock();
            }

            this.a(true);
            return this.thumbnailCache.load(page);
        } finally {
            this.e();
            if (restartRendering) {
                this.renderRestartHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Draws nothing without a document; otherwise holds renderLock for all tile work and releases
     * it before the tool draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.doc == null) {
            return;
        }

        this.renderLock.lock();
        boolean restoreCount = false;
        boolean releaseRenderLock = true;

        try {
            int scrollX = this.getScrollX();
            int scrollY = this.getScrollY();
            boolean tilesMissing = false;
            // Post-draw message for normal frames only, never while zooming or while drawing the
            // snapshot.
            if (!this.zooming && !this.drawingSnapshot && !this.afterDrawHandler.hasMessages(0)) {
                this.afterDrawHandler.sendEmptyMessage(0);
            }

            int thisCanvasWidth = this.viewCanvasWidth;
            int thisCanvasHeight = this.viewCanvasHeight;
            int id = GetCurCanvasId(this.impl);
            int index = 0;
            // The current canvas is drawn first; its cached width overrides viewCanvasWidth when
            // present.
            TileCanvas tileCanvas = this.tileCache.getCanvas(id);
            if (tileCanvas != null) {
                thisCanvasWidth = tileCanvas.width;
                this.drawCanvases[index++] = tileCanvas;
            }

            int sideLeft = 0;
            boolean slidingOn = false;
            double[] canvasList = null;
            int offsetX = scrollX;
            // While sliding, the whole canvas is shifted by the slide offset and the tool matrix
            // gets the same shift, so tool drawings move with the pages.
            if (this.pageSlider.sliding && this.pageSlider.offset != 0) {
                canvas.save();
                restoreCount = true;
                canvas.translate(this.pageSlider.offset, 0.0F);
                this.toolMatrix.setTranslate(this.pageSlider.offset, 0.0F);
                // offsetX is where the current canvas starts in view space: scrollX 0 with the
                // page slid 100 to the right gives -100, so sideLeft becomes 100 and offsetX 0.
                offsetX = scrollX - this.pageSlider.offset;
                if (offsetX < 0) {
                    sideLeft = -offsetX;
                    offsetX = 0;
                }

                if (offsetX > thisCanvasWidth) {
                    offsetX = thisCanvasWidth;
                }

                // A negative offset uncovers the right side, which shows the next canvas in
                // left-to-right order and the previous one in right-to-left order; a positive
                // offset uncovers the left side.
                if (this.pageSlider.offset < 0) {
                    canvasList = this.pageDirection > 0 ? this.pageSlider.nextPageRects
                            : this.pageSlider.previousPageRects;
                    int sideWidth = this.pageDirection > 0 ? this.pageSlider.nextCanvasWidth
                            : this.pageSlider.previousCanvasWidth;
                    int next = this.pageDirection > 0 ? this.getNextCanvasId(id)
                            : this.getPrevCanvasId(id);
                    if (next > 0) {
                        tileCanvas = this.tileCache.getCanvas(next);
                        if (tileCanvas != null) {
                            this.drawCanvases[index++] = tileCanvas;
                        }
                    }
                } else if (this.pageSlider.offset > 0) {
                    canvasList = this.pageDirection > 0 ? this.pageSlider.previousPageRects
                            : this.pageSlider.nextPageRects;
                    int sideWidth = this.pageDirection > 0 ? this.pageSlider.previousCanvasWidth
                            : this.pageSlider.nextCanvasWidth;
                    int next = this.pageDirection > 0 ? this.getPrevCanvasId(id)
                            : this.getNextCanvasId(id);
                    if (next > 0) {
                        tileCanvas = this.tileCache.getCanvas(next);
                        if (tileCanvas != null) {
                            this.drawCanvases[index++] = tileCanvas;
                        }
                    }
                }

                slidingOn = true;
            }

            // Tiles are drawn except during a pinch with u false, where only the snapshot below is
            // shown.
            if (!this.zooming || this.zooming && this.u || this.drawingSnapshot) {
                // Without deferred drawing, plain page rectangles go down first and tiles cover
                // them.
                if (!this.u || this.drawingSnapshot) {
                    this.drawPages(canvas, scrollX, scrollY, offsetX, scrollY, false);
                }

                int drawWidth = this.viewWidth;
                int drawHeight = this.viewHeight;
                int offsetY = scrollY;
                int destX = 0;
                int destY = 0;

                for (int ci = 0; ci < index; ++ci) {
                    TileCanvas drawCanvas = this.drawCanvases[ci];
                    assert drawCanvas != null;

                    if (this.u) {
                        this.deferredDraws.clear();
                    }

                    // The first canvas draws only its visible part: drawWidth stops at the canvas
                    // edge, or shrinks by the slid-in gap on the left.
                    if (ci == 0) {
                        if (offsetX + drawWidth > thisCanvasWidth) {
                            drawWidth = thisCanvasWidth - offsetX;
                        } else if (offsetX == 0) {
                            drawWidth -= sideLeft;
                        }
                    } else {
                        assert slidingOn;

                        // The neighbouring canvas fills the part of the view left uncovered by the slide.
                        if (this.pageSlider.offset < 0) {
                            drawWidth = this.viewWidth - drawWidth;
                            offsetX = 0;
                            offsetY = 0;
                            // The next canvas starts right of the current one, one rounded slide
                            // gap beyond its width.
                            destX = thisCanvasWidth + (int) (this.pageSlider.gap + 0.5D);
                        } else if (this.pageSlider.offset > 0) {
                            drawWidth = this.viewWidth - drawWidth;
                            // The previous canvas shows its rightmost strip, placed left of the
                            // current canvas with the gap between.
                            offsetX = drawCanvas.width - drawWidth;
                            offsetY = 0;
                            destX = -offsetX - drawWidth - (int) (this.pageSlider.gap + 0.5D);
                        }

                        if (canvasList != null) {
                            this.drawPages(canvas, canvasList, destX, scrollY, false);
                        }

                        destY = scrollY;
                    }

                    boolean drawRect;
                    if (!this.tileCache.isEmpty()) {
                        int cellSize = drawCanvas.cellSize;
                        int cellsPerRow = drawCanvas.cellsPerRow;
                        // Finds the first cell covering the draw origin: offset (600, 300) with
                        // cell size 256 and 4 cells per row gives column 2, row 1, index 6, and a
                        // start of (88, 44) inside that cell.
                        int cellCol = offsetX / cellSize;
                        int cellRow = offsetY / cellSize;
                        int cellIndex = cellRow * cellsPerRow + cellCol;
                        int cellX = offsetX - cellCol * cellSize;
                        int cellY = offsetY - cellRow * cellSize;
                        assert cellX >= 0 && cellY >= 0 && cellX < cellSize && cellY < cellSize;

                        drawRect = false;
                        int rowHeight;
                        for (int y = 0; y < drawHeight; y += rowHeight) {
                            // The first row and column are cut to what remains of the starting
                            // cell (256 - 88 = 168 pixels wide in the example), and later ones
                            // start at cell edge 0; the last are trimmed to the draw size.
                            rowHeight = cellSize - cellY;
                            if (y + rowHeight > drawHeight) {
                                rowHeight = drawHeight - y;
                            }

                            int tileX = cellX;
                            int tileIndex = cellIndex;
                            int colWidth;
                            for (int x = 0; x < drawWidth; x += colWidth) {
                                colWidth = cellSize - tileX;
                                if (x + colWidth > drawWidth) {
                                    colWidth = drawWidth - x;
                                }

                                Tile tile = this.tileCache.getTile(drawCanvas.id, tileIndex);
                                if (tile != null) {
                                    // Snapshot drawing positions tiles relative to the view's
                                    // top-left by subtracting the offset.
                                    if (this.drawingSnapshot) {
                                        this.tileSrcRect.set(tileX, cellY, tileX + colWidth, cellY + rowHeight);
                                        int left = tileX + tile.x - offsetX;
                                        int top = tile.y + cellY - offsetY;
                                        this.tileDstRect.set(left, top, left + colWidth, top + rowHeight);
                                        canvas.drawBitmap(tile.bitmap, this.tileSrcRect, this.tileDstRect, this.pagePaint);
                                    } else if (!this.u) {
                                        this.tileSrcRect.set(tileX, cellY, tileX + colWidth, cellY + rowHeight);
                                        this.tileDstRect.set(tile.x + tileX + destX,
                                                tile.y + cellY + destY,
                                                tileX + tile.x + colWidth + destX,
                                                tile.y + cellY + rowHeight + destY);
                                        canvas.drawBitmap(tile.bitmap, this.tileSrcRect, this.tileDstRect, this.pagePaint);
                                    } else {
                                        DeferredTileDraw deferred = new DeferredTileDraw();
                                        deferred.bitmap = tile.bitmap;
                                        deferred.srcLeft = tileX;
                                        deferred.srcTop = cellY;
                                        deferred.srcRight = tileX + colWidth;
                                        deferred.srcBottom = cellY + rowHeight;
                                        deferred.dstLeft = tile.x + tileX + destX;
                                        deferred.dstTop = tile.y + cellY + destY;
                                        deferred.dstRight = tileX + tile.x + colWidth + destX;
                                        deferred.dstBottom = tile.y + cellY + rowHeight + destY;
                                        this.deferredDraws.addLast(deferred);
                                    }
                                } else {
                                    // A missing tile marks this canvas as incomplete so thumbnails
                                    // are drawn behind, and an incomplete snapshot is detected.
                                    drawRect = true;
                                }

                                tileX = 0;
                                ++tileIndex;
                            }

                            cellIndex += cellsPerRow;
                            cellY = 0;
                        }
                    } else {
                        drawRect = true;
                    }

                    // Thumbnails go down only when some tile was missing, and the queued tiles are
                    // then drawn over them.
                    if (this.u && !this.drawingSnapshot) {
                        if (drawRect) {
                            if (ci == 0) {
                                this.drawPages(canvas, scrollX, scrollY, offsetX, scrollY, true);
                            } else if (slidingOn && canvasList != null) {
                                this.drawPages(canvas, canvasList, destX, destY, true);
                            }
                        }

                        ListIterator iterator = this.deferredDraws.listIterator(0);

                        while (iterator.hasNext()) {
                            DeferredTileDraw deferred = (DeferredTileDraw) iterator.next();
                            this.tileSrcRect.set(deferred.srcLeft, deferred.srcTop, deferred.srcRight, deferred.srcBottom);
                            this.tileDstRect.set(deferred.dstLeft, deferred.dstTop, deferred.dstRight, deferred.dstBottom);
                            canvas.drawBitmap(deferred.bitmap, this.tileSrcRect, this.tileDstRect, this.pagePaint);
                        }
                    }

                    if (drawRect) {
                        tilesMissing = true;
                    }
                }

                // An incomplete snapshot is discarded by takeZoomSnapshot when u is set.
                if (this.drawingSnapshot && tilesMissing) {
                    this.snapshotComplete = false;
                }
            }

            if (!this.drawingSnapshot) {
                this.snapshotLock.lock();
                // The snapshot is only used while the page has not changed since it was taken.
                if (this.snapshot != null && this.snapshotPage == this.getCurrentPage()) {
                    // Draw the snapshot taken at the start of the zoom gesture, scaled to the current zoom.
                    this.srcRectF.set(0.0F, 0.0F, this.viewWidth, this.viewHeight);
                    float zoom = (float) this.getZoom();
                    float offX = this.scaleStartCanvasX * zoom;
                    float offY = this.scaleStartCanvasY * zoom;
                    float[] margin = new float[]{0.0F, 0.0F};
                    float currentScrollX = this.getScrollX();
                    float currentScrollY = this.getScrollY();
                    // At the top or left edge, a margin is added when the canvas origin sits
                    // inside the view, as happens when the content is smaller than the view.
                    if (currentScrollX <= 0.0F || currentScrollY <= 0.0F) {
                        double[] origin = this.b(0.0D, 0.0D);
                        float x = (float) origin[0];
                        float y = (float) origin[1];
                        if (currentScrollX <= 0.0F && x > 0.0F) {
                            margin[0] = x;
                        }

                        if (currentScrollY <= 0.0F && y > 0.0F) {
                            margin[1] = y;
                        }
                    }

                    float posX = offX + margin[0];
                    float posY = offY + margin[1];
                    // The snapshot stretches about the recorded focus by the zoom ratio: start
                    // zoom 1.0, now 2.0, focus x 200 gives a left edge at posX - 400 and a right
                    // edge at posX + (viewWidth - 200) × 2.
                    float scale = zoom / this.scaleStartZoom;
                    float destLeft = posX - this.scaleStartFocusX * scale;
                    float destTop = posY - this.scaleStartFocusY * scale;
                    float destRight = posX + (this.viewWidth - this.scaleStartFocusX) * scale;
                    float destBottom = posY + (this.viewHeight - this.scaleStartFocusY) * scale;
                    float jumpX = 0.0F;
                    float jumpY = 0.0F;
                    // In modes accepted by b(), beyond the first page, the page may have moved
                    // within the canvas, so the snapshot is shifted by the focus point's change in
                    // canvas position.
                    if (this.scaleStartCurrentPage > 1 && this.b(this.pagePresentationMode)) {
                        double[] offs = this.b(this.scaleStartPageX, this.scaleStartPageY, this.scaleFocusPage);
                        jumpX = (this.scaleStartCanvasX - (float) offs[0]) * zoom;
                        jumpY = (this.scaleStartCanvasY - (float) offs[1]) * zoom;
                    }

                    this.dstRectF.set(destLeft - jumpX, destTop - jumpY, destRight - jumpX, destBottom - jumpY);
                    this.drawMatrix.setRectToRect(this.srcRectF, this.dstRectF, Matrix.ScaleToFit.CENTER);

                    try {
                        if (slidingOn) {
                            canvas.save();
                            // While sliding, the stretched snapshot is clipped to the current
                            // canvas so it cannot spill over the neighbour.
                            canvas.clipRect(0, 0, thisCanvasWidth, thisCanvasHeight);
                        }

                        canvas.drawBitmap(this.snapshot, this.drawMatrix, this.pagePaint);
                    } finally {
                        if (slidingOn) {
                            canvas.restore();
                        }

                    }
                }

                this.snapshotLock.unlock();
            }

            // The render lock is released before the tool draws so tool code never runs under it;
            // the finally block then skips a second unlock.
            this.renderLock.unlock();
            releaseRenderLock = false;
            if (this.tool != null && !this.zooming && !this.drawingSnapshot) {
                this.tool.a(canvas, this.toolMatrix);
            }
        } finally {
            // Undoes the slide translation and the tool matrix shift even if drawing threw.
            if (restoreCount) {
                canvas.restore();
                this.toolMatrix.reset();
            }

            if (releaseRenderLock) {
                this.renderLock.unlock();
            }

        }

    }

    @Override
    public boolean isHardwareAccelerated() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && super.isHardwareAccelerated();
    }

    /**
     * Events reach gestures only when interaction is enabled; a pending single tap or custom event
     * is delivered immediately so it is handled before the new touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = true;
        super.onTouchEvent(e);
        if (this.interactionEnabled) {
            if (this.singleTapHandler.hasMessages(0)) {
                this.singleTapHandler.removeMessages(0);
                this.singleTapHandler.dispatchMessage(this.singleTapHandler.obtainMessage(0));
            }

            if (this.customEventHandler.hasMessages(0)) {
                this.customEventHandler.removeMessages(0);
                this.customEventHandler.dispatchMessage(this.customEventHandler.obtainMessage(0));
            }

            boolean gestureResult = this.gestureDetector.onTouchEvent(e);
            this.scaling = false;
            boolean scaleResult = this.scaleDetector.onTouchEvent(e);
            // A copy of the down event is kept, and long press fires 500 ms after the down time
            // unless an up, a handled gesture or a scale step arrives first.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                this.longPressHandler.removeMessages(1);
                this.downEvent = MotionEvent.obtain(e);
                this.longPressHandler.sendEmptyMessageAtTime(1, e.getDownTime() + 500L);
            } else if (e.getAction() == MotionEvent.ACTION_UP || gestureResult || this.scaling) {
                this.longPressHandler.removeMessages(1);
            }

            result = gestureResult | scaleResult;
            // The up event is routed to onUp with a type describing the gesture that just ended,
            // and the matching flag is cleared.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                if (this.scrolled) {
                    // After a scroll, the tool receives a copy with its action replaced, and the
                    // copy is recycled afterwards.
                    MotionEvent upEvent = MotionEvent.obtain(e);
                    upEvent.setAction(-1);
                    this.onUp(upEvent, 1);
                    upEvent.recycle();
                    this.scrolled = false;
                    this.scaleBegun = false;
                } else if (this.scaleBegun && this.scaleEnded) {
                    this.onUp(e, 2);
                    this.scaleBegun = false;
                } else if (this.doubleTapped) {
                    this.doubleTapped = false;
                    this.onUp(e, 4);
                } else {
                    this.onUp(e, 0);
                }
            }
        }

        return result;
    }

    /**
     * Probes the zoom the native side uses in view mode 0: viewing state is pushed, the mode
     * switched with tiles frozen, the zoom read, and the state popped and tiles unfrozen in
     * finally so the visible view is unchanged.
     */
    private double getFitZoom() {
        this.getZoom();

        try {
            this.freezeTiles(true);
            PushViewingStates(this.impl);
            SetPageViewMode(this.impl, 0);
            return this.getZoom();
        } finally {
            this.freezeTiles(false);
            this.popViewingStates(true);
        }
    }

    private void popViewingStates(boolean restore) {
        PopViewingStates(this.impl, restore);
    }

    private void freezeTiles(boolean freeze) {
        this.tilesFrozen = freeze;
        SetFreezeTile(this.impl, freeze);
    }

    /**
     * Records the gesture start (zoom, focus on screen, in the canvas and on its page) and renders
     * the view into a snapshot bitmap, reusing the previous bitmap when the view size is
     * unchanged.
     */
    private void takeZoomSnapshot(float focusX, float focusY) {
        this.scaleStartZoom = (float) this.getZoom();
        this.scaleStartFocusX = focusX;
        this.scaleStartFocusY = focusY;
        this.focusX = focusX;
        this.focusY = focusY;
        this.scaleStartCurrentPage = this.getCurrentPage();
        double[] canvasPt = this.a(this.focusX, this.focusY);
        this.scaleStartCanvasX = (float) canvasPt[0];
        this.scaleStartCanvasY = (float) canvasPt[1];
        this.scaleFocusPage = this.c(this.focusX,
                this.focusY);
        double[] pagePt = this.a(this.focusX, this.focusY,
                this.scaleFocusPage);
        this.scaleStartPageX = (float) pagePt[0];
        this.scaleStartPageY = (float) pagePt[1];

        try {
            if (this.snapshot == null || this.snapshot.getWidth() != this.viewWidth
                    || this.snapshot.getHeight() != this.viewHeight) {
                if (this.snapshot != null) {
                    this.snapshot.recycle();
                    this.snapshot = null;
                }

                this.snapshot = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
            }

            // An incomplete snapshot with u set is recycled immediately, so onDraw never stretches
            // a half-drawn image.
            if (this.drawInto(this.snapshot)) {
                this.snapshotPage = this.scaleStartCurrentPage;
                if (!this.snapshotComplete && this.u) {
                    this.snapshot.recycle();
                    this.snapshot = null;
                    this.snapshotPage = 0;
                }
            } else {
                this.snapshotFailureListener.onSnapshotFailed();
            }
        } catch (Exception ex) {
        } catch (OutOfMemoryError err) {
            // Out of memory while allocating or drawing goes to the snapshot failure listener
            // instead of crashing.
            this.snapshotFailureListener.onSnapshotFailed();
        }
    }

    /**
     * Renders only the pages into the bitmap: children are hidden and the background removed for
     * the draw, and both are restored in finally. drawingSnapshot makes onDraw skip the post-draw
     * message, the snapshot overlay and the tool.
     */
    private boolean drawInto(Bitmap bitmap) {
        int childCount = this.getChildCount();
        int[] visibilities = null;
        if (childCount > 0) {
            visibilities = new int[childCount];

            for (int index = 0; index < childCount; ++index) {
                View child = this.getChildAt(index);
                visibilities[index] = child.getVisibility();
                child.setVisibility(View.INVISIBLE);
            }
        }

        boolean drawn = false;
        Drawable background = this.getBackground();

        try {
            if (background != null) {
                this.setBackgroundDrawable(null);
            }

            this.snapshotCanvas.setBitmap(bitmap);
            this.drawingSnapshot = true;
            this.snapshotComplete = true;
            this.draw(this.snapshotCanvas);
            drawn = true;
        } catch (Exception ex) {
        } catch (OutOfMemoryError err) {
        } finally {
            this.drawingSnapshot = false;
            if (background != null) {
                this.setBackgroundDrawable(background);
            }

            if (childCount > 0 && visibilities != null) {
                for (int index = 0; index < childCount; ++index) {
                    View child = this.getChildAt(index);
                    child.setVisibility(visibilities[index]);
                }
            }

        }

        return drawn;
    }

    /**
     * Mode 3 returns the zoom unchanged. In mode 2 the limits scale with baseZoom: base 0.5 with
     * limits 1 to 4 allows 0.5 to 2.0, so 3.0 becomes 2.0. Negative limits are ignored.
     */
    private double clampZoom(double zoom) {
        double min;
        double max;
        if (this.zoomLimitMode == 3) {
            return zoom;
        } else {
            if (this.zoomLimitMode == 2) {
                min = this.baseZoom * this.minZoom;
                max = this.maxZoom * this.baseZoom;
            } else {
                min = this.minZoom;
                max = this.maxZoom;
            }

            if (min >= 0.0D && zoom < min) {
                zoom = min;
            }

            if (max >= 0.0D && zoom > max) {
                zoom = max;
            }

            return zoom;
        }
    }

    public double getZoom() {
        return GetZoom(this.impl);
    }

    /**
     * Direct page jumps use action 0; b() and c() step to the previous and next page.
     */
    public boolean a(int page) {
        return this.gotoPage(0, page);
    }

    public boolean b() {
        return this.gotoPage(-1, 0);
    }

    public boolean c() {
        return this.gotoPage(1, 0);
    }

    public boolean a(int x, int y, double zoom) {
        double adjZoom = this.clampZoom(zoom);
        boolean result = SetZoom(this.impl, x, y, adjZoom, false);
        this.updateTilingRegion();
        this.scrollTo(this.rendererScrollX(), this.rendererScrollY());
        return result;
    }

    /**
     * Native code performs and clamps the scroll and the view then adopts its position; the move
     * is marked finished only when no fling runs and no pinch is active.
     */
    @Override
    public void scrollBy(int dx, int dy) {
        OnScroll(this.impl, dx, dy, this.scroller.isFinished() && !this.zooming);
        super.scrollTo(this.rendererScrollX(), this.rendererScrollY());
    }

    /**
     * Turns the absolute target into a delta from the native position, so calling it with the
     * native position just re-syncs the view.
     */
    @Override
    public void scrollTo(int x, int y) {
        OnScroll(this.impl, x - this.rendererScrollX(), y - this.rendererScrollY(), !this.zooming);
        super.scrollTo(this.rendererScrollX(), this.rendererScrollY());
    }

    /**
     * With l false, each frame's scroller step goes through scrollBy to the native side; with l
     * true the native side already holds the end, so only the Android position is moved. The
     * fling-finished hook runs once when the scroller stops.
     */
    @Override
    public void computeScroll() {
        boolean finished = true;
        if (!this.l) {
            if (this.scroller.computeScrollOffset()) {
                int dx = this.scroller.getCurrX() - this.getScrollX();
                int dy = this.scroller.getCurrY() - this.getScrollY();
                if (dx != 0 || dy != 0) {
                    this.scrollBy(dx, dy);
                }

                finished = false;
            }
        } else if (this.scroller.computeScrollOffset()) {
            super.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            finished = false;
        }

        if (this.flinging && finished) {
            this.flinging = false;
            this.onFlingFinished();
        }
    }

    /**
     * Scrollbars measure against the tiling region.
     */
    @Override
    protected int computeHorizontalScrollRange() {
        return this.viewCanvasWidth;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return this.viewCanvasHeight;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * During a slide the page where it started is reported. During a fling with l set, in modes
     * accepted by b() or c(), the native page lags behind, so the page covering the largest
     * visible area is used: a 400×600 visible part beats a 400×200 part.
     */
    public int getCurrentPage() {
        int page = 0;
        if (this.doc != null) {
            if (this.pageSlidingEnabled && this.pageSlider.sliding) {
                page = this.pageSlider.startPage;
            } else if (this.scroller.isFinished() || !this.l || !this.b(this.pagePresentationMode) && !this.c(this.pagePresentationMode)) {
                page = GetCurrentPage(this.impl);
            } else {
                // While flinging, the page covering the largest visible area is the current one.
                int scrollX = this.getScrollX();
                int scrollY = this.getScrollY();
                double[] rects = this.pageRectsIn(scrollX, scrollY, scrollX + this.viewWidth, scrollY + this.viewHeight);
                if (rects == null) {
                    page = GetCurrentPage(this.impl);
                } else {
                    int count = rects.length / 5;
                    double maxArea = 0.0D;

                    for (int index = 0; index < count; ++index) {
                        double area;
                        int offset = 5 * index;
                        double left = rects[offset + 1];
                        double top = rects[offset + 2];
                        double right = rects[offset + 3];
                        double bottom = rects[offset + 4];
                        if (left < scrollX) {
                            left = scrollX;
                        }

                        if (top < scrollY) {
                            top = scrollY;
                        }

                        if (right > scrollX + this.viewWidth) {
                            right = scrollX + this.viewWidth;
                        }

                        if (bottom > scrollY + this.viewHeight) {
                            bottom = scrollY + this.viewHeight;
                        }

                        area = (right - left) * (bottom - top);
                        if (area < 0.0D) {
                            area = -area;
                        }

                        if (area > maxArea) {
                            page = (int) rects[offset];
                            maxArea = area;
                        }
                    }
                }
            }
        }

        return page;
    }

    /**
     * Only modes 1 to 3 are stored, and other values keep the current mode. Min is raised to 0 and
     * max to min; in mode 2 the range must include 1.0, so (2.0, 5.0) becomes (1.0, 5.0) and (0.2,
     * 0.5) becomes (0.2, 1.0).
     */
    public void a(int mode, double min, double max) {
        if (mode == 1 || mode == 2 || mode == 3) {
            this.zoomLimitMode = mode;
        }

        if (min < 0.0D) {
            min = 0.0D;
        }

        if (min > max) {
            max = min;
        }

        if (this.zoomLimitMode == 2) {
            if (min > 1.0D) {
                min = 1.0D;
            }

            if (max < 1.0D) {
                max = 1.0D;
            }
        }

        this.minZoom = min;
        this.maxZoom = max;
    }

    /**
     * Converts MiB to bytes with two 10-bit shifts: 128 becomes 134217728.
     */
    public void setRenderedContentCacheSize(long sizeMb) {
        SetMemInfo(this.impl, 0.0D, sizeMb << 10 << 10);
    }

    public void setImageSmoothing(boolean enabled) {
        SetImageSmoothing(this.impl, enabled);
        this.o();
    }

    public void setCaching(boolean enabled) {
        SetCaching(this.impl, enabled);
    }

    public void setOverprint(int mode) {
        SetOverprint(this.impl, mode);
        this.o();
    }

    public void setAntiAliasing(boolean enabled) {
        SetAntiAliasing(this.impl, enabled);
        this.o();
    }

    public void setPathHinting(boolean enabled) {
        SetPathHinting(this.impl, enabled);
        this.o();
    }

    public void setGamma(double gamma) {
        SetGamma(this.impl, gamma);
        this.o();
    }

    /**
     * Asks the native side to re-render with current settings; most render setters call this
     * afterwards.
     */
    public void o() {
        Update(this.impl);
    }

    public void a(Rect rect) {
        Update(this.impl, rect.handle);
    }

    public void a(Annot annot, int page) {
        Update(this.impl, annot.handle, page);
    }

    public void setDrawAnnotations(boolean drawAnnotations) {
        SetDrawAnnotations(this.impl, drawAnnotations);
        this.o();
    }

    public void setHighlightFields(boolean highlightFields) {
        SetHighlightFields(this.impl, highlightFields);
        this.o();
    }

    /**
     * Alpha is forced to 255 and nothing happens if the opaque colour is unchanged; the byte casts
     * keep the low 8 bits, so 200 is passed as -56.
     */
    public void setDefaultPageColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int argb = Color.argb(255, red, green, blue);
        if (this.pageColor != argb) {
            SetDefaultPageColor(this.impl, (byte) red, (byte) green, (byte) blue);
            this.pageColor = argb;
            this.pagePaint.setColor(this.pageColor);
            this.o();
        }
    }

    /**
     * Only modes 0 to 3 that differ from the native mode are applied. While tiles are frozen only
     * the native mode changes. In limit mode 2 an out-of-range zoom is corrected through
     * a(double), which already refreshes tiling and scroll, hence the early returns.
     */
    public void setPageViewMode(int mode) {
        if (mode >= 0 && mode <= 3 && this.getPageViewMode() != mode) {
            SetPageViewMode(this.impl, mode);
            if (!this.tilesFrozen) {
                this.requestLayout();
                if (this.doc != null && this.zoomLimitMode == 2) {
                    double zoom = this.getZoom();
                    this.baseZoom = this.getFitZoom();
                    double min = this.minZoom * this.baseZoom;
                    double max = this.maxZoom * this.baseZoom;
                    if (zoom < min) {
                        this.a(min);
                        return;
                    }

                    if (zoom > max) {
                        this.a(max);
                        return;
                    }
                }

                this.updateTilingRegion();
                this.scrollTo(this.rendererScrollX(), this.rendererScrollY());
            }
        }

    }

    /**
     * Unlike the view-mode setter, layout is requested even while tiles are frozen; the rest
     * follows the same zoom correction and refresh.
     */
    public void setPagePresentationMode(int mode) {
        if (mode != this.pagePresentationMode) {
            this.pagePresentationMode = mode;
            SetPagePresentationMode(this.impl, this.pagePresentationMode);
            this.requestLayout();
            if (!this.tilesFrozen) {
                if (this.doc != null && this.zoomLimitMode == 2) {
                    double zoom = this.getZoom();
                    this.baseZoom = this.getFitZoom();
                    double min = this.minZoom * this.baseZoom;
                    double max = this.maxZoom * this.baseZoom;
                    if (zoom < min) {
                        this.a(min);
                        return;
                    }

                    if (zoom > max) {
                        this.a(max);
                        return;
                    }
                }

                this.updateTilingRegion();
                this.scrollTo(this.rendererScrollX(), this.rendererScrollY());
            }
        }

    }

    public boolean b(int mode) {
        return mode == 2 || mode == 4 || mode == 6;
    }

    public boolean c(int mode) {
        return mode == 3 || mode == 4 || mode == 5 || mode == 6;
    }

    public void k() {
        RequestRender(this.impl);
    }

    /**
     * Action -2 first, -1 previous, 0 the given page, 1 next, 2 last. After a successful move, any
     * fling is stopped; in modes rejected by b() the tiling region, base zoom and current canvas
     * are refreshed and the tool told the old and new page, unless a snapshot is being drawn.
     */
    private boolean gotoPage(int action, int page) {
        try {
            if (this.doc != null) {
                int oldPage = this.getCurrentPage();
                boolean moved;
                boolean refreshTiles = !this.b(this.pagePresentationMode);
                switch (action) {
                    case -2:
                        moved = GotoFirstPage(this.impl);
                        break;
                    case -1:
                        moved = GotoPreviousPage(this.impl);
                        break;
                    case 0:
                        moved = SetCurrentPage(this.impl, page);
                        break;
                    case 1:
                        moved = GotoNextPage(this.impl);
                        break;
                    case 2:
                        moved = GotoLastPage(this.impl);
                        break;
                    default:
                        moved = false;
                        break;
                }

                if (moved) {
                    if (!this.scroller.isFinished()) {
                        this.scroller.forceFinished(true);
                    }

                    if (refreshTiles) {
                        this.viewCanvasWidth = GetTilingRegionWidth(this.impl);
                        this.viewCanvasHeight = GetTilingRegionHeight(this.impl);
                        if (!this.drawingSnapshot) {
                            this.baseZoom = this.getZoom();
                            this.renderLock.lock();
                            this.refreshCurrentCanvas();
                            this.renderLock.unlock();
                            this.ay = 1;
                            this.afterDrawHandler.removeMessages(0);
                            this.afterDrawHandler.sendEmptyMessage(0);
                            int newPage = this.getCurrentPage();
                            if (this.tool != null && this.toolManager != null) {
                                int mode = this.tool.a();

                                do {
                                    this.tool.a(oldPage, newPage);
                                    int next = this.tool.b();
                                    if (mode == next) {
                                        break;
                                    }

                                    this.tool = this.toolManager.a(next, this, this.tool);
                                    mode = next;
                                } while (true);
                            }
                        }
                    }

                    if (!this.drawingSnapshot) {
                        this.scrollTo(this.rendererScrollX(), this.rendererScrollY());
                        this.invalidate();
                    }
                }

                return moved;
            }
        } catch (Exception ex) {
            this.popViewingStates(false);
        }

        return false;
    }

    /**
     * Only pageDirection -1 counts as right-to-left.
     */
    public boolean getRightToLeftLanguage() {
        return this.pageDirection <= 0;
    }

    /**
     * Changes direction only when it differs, then re-lays out the pages through n().
     */
    public void setRightToLeftLanguage(boolean enabled) {
        int direction = enabled ? -1 : 1;
        if (direction != this.pageDirection) {
            this.pageDirection = direction;
            SetRightToLeftLanguage(this.impl, enabled);
            this.n();
        }

    }

    /**
     * Rebuilds the native page layout and tiling region, then forces onMeasure to re-run.
     */
    public void n() {
        UpdatePageLayout(this.impl);
        this.updateTilingRegion();
        this.relayoutNeeded = true;
        this.requestLayout();
    }

    private static native void OnScroll(long impl, int dx, int dy,
                                        boolean finished);

    public boolean a(double x1, double y1, double x2, double y2) {
        return SelectByRect(this.impl, x1, y1, x2, y2);
    }

    public boolean b(double x1, double y1, double x2, double y2) {
        return SelectByStruct(this.impl, x1, y1, x2, y2);
    }

    public void h() {
        ClearSelection(this.impl);
    }

    public g d(int page) {
        return new g(this, GetSelection(this.impl, page), this);
    }

    public boolean g() {
        return HasSelection(this.impl);
    }

    public void a(TypedArray attrs) {
        this.initializeScrollbars(attrs);
    }

    /**
     * Cancels any running search first. With no listener it searches synchronously and returns 1
     * if found, 2 if the native call threw while highlight was set, or 0 otherwise, scrolling to
     * the result when found; with a listener it starts a background task and returns 0.
     */
    public int a(String str, boolean caseSensitive, boolean wholeWord, boolean wrapAround,
                 boolean highlight, h listener) {
        int retVal = 0;
        this.i();
        if (listener == null) {
            synchronized (this) {
                this.finding = true;
            }

            boolean found;
            boolean pendingResult = highlight;

            try {
                found = FindText(this.impl, str, caseSensitive, wholeWord, wrapAround, highlight);
                pendingResult = false;
            } catch (Exception e) {
                found = false;
            }

            synchronized (this) {
                this.finding = false;
            }

            // In modes rejected by b(), the search may have moved to another canvas, so the
            // current canvas is refreshed under renderLock.
            if (!this.b(this.pagePresentationMode)) {
                this.renderLock.lock();
                this.refreshCurrentCanvas();
                this.renderLock.unlock();
            }

            if (found) {
                this.scrollTo(this.rendererScrollX(), this.rendererScrollY());
            }

            if (pendingResult) {
                retVal = 2;
            } else if (found) {
                retVal = 1;
            }
        } else {
            synchronized (this) {
                this.finding = true;
            }

            this.findListener = listener;
            FindRequest pendingData = new FindRequest(this, str, caseSensitive, wholeWord, highlight, !wrapAround);
            this.findTask = new FindTextTask(this);
            this.findTask.execute(new FindRequest[]{pendingData});
        }

        return retVal;
    }

    /**
     * Runs only while a background search is active: it asks native code and the task to stop,
     * spins until the search thread has cleared finding and exited, drops queued progress messages
     * and reports -1 to the listener. The monitor on this is held throughout.
     */
    public void i() {
        synchronized (this) {
            if (this.finding && this.findTask != null) {
                CancelFindText(this.impl);
                this.findTask.cancel(false);
                // Wait until the running search has stopped.
                while (this.finding && this.findThread != null) {
                }

                while (this.findThread != null && this.findThread.isAlive()) {
                }

                this.be.removeMessages(0);
                if (this.findListener != null) {
                    this.findListener.b(-1);
                }
            }
        }
    }

    public double getCanvasWidth() {
        return GetCanvasWidth(this.impl);
    }

    public double getCanvasHeight() {
        return GetCanvasHeight(this.impl);
    }

    public int getViewCanvasWidth() {
        return this.viewCanvasWidth;
    }

    public int getViewCanvasHeight() {
        return this.viewCanvasHeight;
    }

    /**
     * Cancels the background job, if any, and then native rendering.
     */
    public void j() {
        if (this.g != null) {
            this.g.cancel();
            this.g = null;
        }

        CancelRendering(this.impl);
    }

    public void setInteractionEnabled(boolean interactionEnabled) {
        this.interactionEnabled = interactionEnabled;
    }

    public void m() {
        this.e(1500);
    }

    public void p() {
        if (this.impl != 0L && this.doc != null) {
            this.k();
        }

    }

    /**
     * Releasing native resources from finalize only works once, because r() sets impl to 0.
     */
    @Override
    protected void finalize() {
        this.r();
    }

    /**
     * Clears queued messages and callbacks from every handler, then stops rendering and any search
     * and notifies the tool; the native objects stay alive.
     */
    public void q() {
        this.renderRestartHandler.removeCallbacksAndMessages(null);
        this.afterDrawHandler.removeCallbacksAndMessages(null);
        this.bg.removeCallbacksAndMessages(null);
        this.zoomRenderHandler.removeCallbacksAndMessages(null);
        this.longPressHandler.removeCallbacksAndMessages(null);
        this.pageSlider.animationHandler.removeCallbacksAndMessages(null);
        this.aY.removeCallbacksAndMessages(null);
        this.singleTapHandler.removeCallbacksAndMessages(null);
        this.customEventHandler.removeCallbacksAndMessages(null);
        this.be.removeCallbacksAndMessages(null);
        this.bd.removeCallbacksAndMessages(null);
        this.j();
        this.i();
        this.f();
    }

    /**
     * Runs once: after q() and cache clearing it destroys both native handles and zeroes them, so
     * later calls do nothing.
     */
    public void r() {
        if (this.impl != 0L) {
            this.q();
            this.tileCache.clear();
            this.thumbnailCache.clear();
            if (this.snapshot != null) {
                this.snapshot.recycle();
            }

            this.snapshotPage = 0;
            if (this.impl != 0L) {
                Destroy(this.impl);
                this.impl = 0L;
            }

            if (this.renderData != 0L) {
                DestroyRenderData(this.renderData, 0L, 0L);
                this.renderData = 0L;
            }

            this.doc = null;
            System.gc();
        }

    }

    /**
     * Frees memory after rendering is cancelled: native caches are purged and the snapshot
     * recycled under snapshotLock; r is true only for the duration.
     */
    public void s() {
        this.r = true;

        try {
            this.j();
            PurgeMemory(this.impl);
            this.snapshotLock.lock();
            if (this.snapshot != null) {
                this.snapshot.recycle();
                this.snapshot = null;
            }

            this.snapshotPage = 0;
            this.snapshotLock.unlock();
        } finally {
            System.gc();
            this.r = false;
        }

    }

    public void f() {
        if (this.tool != null) {
            this.tool.c();
        }
    }

    public void setPageChangeListener(e listener) {
        this.pageChangeListener = listener;
    }

    public void setBuiltInPageSlidingEnabled(boolean enabled) {
        this.pageSlidingEnabled = enabled;
    }

    public int getSelectionBeginPage() {
        return GetSelectionBeginPage(this.impl);
    }

    public int getSelectionEndPage() {
        return GetSelectionEndPage(this.impl);
    }

    /**
     * A tool is created only after the first layout; before that, onLayout creates it, and a null
     * manager clears the tool.
     */
    public void setToolManager(j toolManager) {
        this.toolManager = toolManager;
        if (this.toolManager != null && this.laidOut) {
            this.tool = this.toolManager.a(this);
        } else {
            this.tool = null;
        }

    }

    public i getTool() {
        return this.tool;
    }

    public j getToolManager() {
        return this.toolManager;
    }

    public boolean getProgressiveRendering() {
        return this.progressiveRendering;
    }

    public void setProgressiveRendering(boolean progressiveRendering) {
        this.progressiveRendering = progressiveRendering;
    }

    public void setRenderingListener(f renderingListener) {
        this.renderingListener = renderingListener;
    }
}
