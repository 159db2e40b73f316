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
    long aR;
    private long aS;

    final Lock c = new ReentrantLock();
    final Lock d = new ReentrantLock();
    private GestureDetector aT = new GestureDetector(
            getContext(), new GestureListener(this), null, true);
    private ScaleGestureDetector aU = new ScaleGestureDetector(
            getContext(), new PinchZoomListener(this));
    Handler aV = new RenderRestartHandler(this);
    SnapshotFailureListener aW = new FreeMemoryOnSnapshotFailure(this);
    Handler aX = new AfterDrawHandler(this);
    Handler aY = new RendererHandler(this);
    private Handler aZ = new LongPressHandler(this);
    private Handler ba = new ZoomRenderHandler(this);
    private Handler bb = new SingleTapHandler(this);
    private Handler bc = new CustomEventHandler(this);
    Handler bd = new RenderingFinishedHandler(this);
    Handler be = new FindTextProgressHandler(this);
    Handler bg = new DownloadEventHandler(this);
    private float W, aa;
    private float U, V;
    private float ab, ac;
    private float ad, ae;
    private float af, ag;
    private int ah;
    private boolean ai;
    private double aj, ak;
    private int al;
    private float T;
    private double am;
    private int an;
    private float ao, ap;
    private boolean aq;
    private Paint M;
    private android.graphics.Rect I, J;
    private Matrix H;
    private RectF K, L;
    private Scroller b;
    private boolean l;
    private Matrix G;
    private Canvas h;
    boolean F;
    Bitmap i;
    int o;

    private boolean aJ;
    int aO;
    int aP;
    PageSlider aM;
    int aK;
    int aL;
    Object aN;
    int aQ;

    private boolean m;
    int P = 0;
    int Q = 0;
    private boolean aA;
    private int aF;

    TileCache e;
    ThumbnailCache f;
    int R = 0;
    int S = 0;
    private boolean aE;
    boolean r;
    int aG;
    private TileCanvas[] N;
    private LinkedList O;

    boolean A;
    MotionEvent E;
    boolean B;
    boolean C;

    private int q;
    private int p_2;

    PasswordDialog aB;
    private int n;
    private boolean s, t;
    boolean u;
    private boolean aH;
    boolean v;
    boolean j, k;
    PDFDoc a;

    i aC;
    j aD;
    boolean D;
    private boolean aI;

    d au;
    int aw;
    e av;
    int ax;
    boolean y;
    int w, x;
    boolean z;
    volatile boolean ar;
    h at;
    Thread bf;
    BackgroundJob g;
    private FindTextTask as;
    int ay;
    f az;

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
        return (float) GetFindTextProgress(ctrl.aR);
    }

    static int getCurCanvasId(PDFViewCtrl ctrl) {
        return GetCurCanvasId(ctrl.aR);
    }

    static float dpToPx(PDFViewCtrl ctrl, float dp) {
        return ctrl.getContext().getResources().getDisplayMetrics().density * dp;
    }

    static int clearSnapshotPage(PDFViewCtrl ctrl, int value) {
        ctrl.o = 0;
        return 0;
    }

    static Bitmap dropSnapshot(PDFViewCtrl ctrl, Bitmap bitmap) {
        ctrl.i = null;
        return null;
    }

    static void downloaderUpdateOutline(PDFViewCtrl ctrl, long downloader) {
        try {
            DownloaderUpdateOutline(ctrl.aR, downloader);
        } catch (Exception ex) {
        }
    }

    static void openDoc(PDFViewCtrl ctrl, PDFDoc doc, boolean flag) {
        ctrl.a(doc, false);
    }

    static boolean downloaderUpdatePage(PDFViewCtrl ctrl, long downloader, int page, int index) {
        return ctrl.a(downloader, page, index);
    }

    static double[] getCanvasPageRects(PDFViewCtrl ctrl, double left, double top, double right, double bottom) {
        return ctrl.c(0.0, 0.0, right, bottom);
    }

    static void pushViewingStates(PDFViewCtrl ctrl) {
        PushViewingStates(ctrl.aR);
    }

    static void downloaderFinishedDownload(PDFViewCtrl ctrl, long downloader) {
        try {
            DownloaderFinishedDownload(ctrl.aR, downloader);
        } catch (Exception ex) {
        }
    }

    static void downloaderUpdateThumb(PDFViewCtrl ctrl, long downloader, int page, int index) {
        try {
            DownloaderUpdateThumb(ctrl.aR, downloader, page, index);
        } catch (Exception ex) {
        }
    }

    static boolean markFlinging(PDFViewCtrl ctrl, boolean value) {
        ctrl.z = true;
        return true;
    }

    static boolean markDoubleTap(PDFViewCtrl ctrl, boolean value) {
        ctrl.C = true;
        return true;
    }

    static boolean markScaleBegun(PDFViewCtrl ctrl, boolean value) {
        ctrl.A = true;
        return true;
    }

    static boolean markScaling(PDFViewCtrl ctrl, boolean value) {
        ctrl.F = true;
        return true;
    }

    static boolean clearToolScaling(PDFViewCtrl ctrl, boolean value) {
        ctrl.D = false;
        return false;
    }

    static boolean markFreeingMemory(PDFViewCtrl ctrl, boolean value) {
        ctrl.r = true;
        return true;
    }

    static boolean markFindDone(PDFViewCtrl ctrl, boolean value) {
        ctrl.ar = false;
        return false;
    }

    static void freezeTiles(PDFViewCtrl ctrl, boolean freeze) {
        ctrl.d(freeze);
    }

    static void popViewingStates(PDFViewCtrl ctrl, boolean restore) {
        ctrl.c(true);
    }

    static void doProgressiveRender(PDFViewCtrl ctrl) {
        DoProgressiveRender(ctrl.aR);
    }

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.aA = false;
        this.l = true;
        this.j = false;
        this.k = false;
        this.m = false;
        this.t = true;
        this.u = true;
        this.v = true;
        this.w = 2000;
        this.x = 750;
        this.n = 0;
        this.y = false;
        this.z = false;
        this.A = false;
        this.B = false;
        this.ai = false;
        this.D = false;
        this.r = false;
        this.o = 0;
        this.at = null;
        this.ar = false;
        this.av = null;
        this.aw = 1;
        this.ax = 1;
        this.ay = 1;
        this.au = null;
        this.az = null;
        this.aE = false;
        this.aj = 0.0D;
        this.ak = 500000.0D;
        this.al = 3;
        this.am = 1.0D;
        this.aF = 0;
        this.aG = 2;
        this.aB = new PasswordDialog(this, this.getContext());
        this.N = new TileCanvas[2];
        this.O = new LinkedList();
        this.q = -4276546;
        this.setBackgroundColor(this.q);
        this.p_2 = Color.argb(255, 255, 255, 255);
        this.M = new Paint();
        this.M.setColor(this.p_2);
        this.M.setStyle(Paint.Style.FILL);
        this.M.setAntiAlias(true);
        this.M.setFilterBitmap(false);
        this.a = null;
        this.e = new TileCache();
        this.f = new ThumbnailCache();
        this.b = new Scroller(this.getContext());
        this.H = new Matrix();
        this.G = new Matrix();
        this.I = new android.graphics.Rect();
        this.J = new android.graphics.Rect();
        this.K = new RectF();
        this.L = new RectF();
        this.h = new Canvas();
        this.aT.setIsLongpressEnabled(false);
        this.aI = true;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setVerticalScrollBarEnabled(true);
        this.setHorizontalScrollBarEnabled(true);
        this.setScrollBarStyle(50331648);
        this.setWillNotDraw(false);
        this.aJ = true;
        this.aK = 2000;
        this.aL = 1000;
        this.aM = new PageSlider(this);
        this.aN = null;
        this.aO = 0;
        this.aP = 0;
        this.aQ = 1;

        try {
            long[] handles = this.PDFViewCtrlCreate(new PDFViewCtrl$RenderCallback(this));
            this.aR = handles[0];
            this.aS = handles[1];
            this.setImageSmoothing(false);
            this.setCaching(false);
            this.setOverprint(0);
            this.setPageViewMode(0);
            this.setPagePresentationMode(this.aG);
            long maxMemoryMb = Runtime.getRuntime().maxMemory() / 1048576L;
            if (maxMemoryMb <= 24L) {
                this.setRenderedContentCacheSize((long) (maxMemoryMb * 0.35));
            } else {
                this.setRenderedContentCacheSize((long) (maxMemoryMb * 0.5));
            }
        } catch (Exception ex) {
        }

    }

    protected boolean a(ScaleGestureDetector detector) {
        this.aq = false;
        if (this.aM.a) {
            return true;
        } else {
            int action;
            if (this.aC != null && this.aD != null) {
                action = this.aC.a();
                boolean handled;

                do {
                    handled = this.aC.b(detector.getFocusX(), detector.getFocusY());
                    int next = this.aC.b();
                    if (action == next) {
                        if (handled) {
                            this.D = true;
                            return true;
                        }
                        break;
                    }

                    this.aC = this.aD.a(next, this, this.aC);
                    action = next;
                } while (true);
            }

            if (this.a != null) {
                this.j();
                this.b(detector.getFocusX(), detector.getFocusY());
                this.j = true;
                this.ab = -1.0F;
                this.ac = -1.0F;
                this.ba.removeMessages(0);
                this.ba.sendEmptyMessageDelayed(0, 1000L);
            }
            return true;
        }
    }

    protected boolean b(ScaleGestureDetector detector) {
        if (this.aM.a) {
            return true;
        } else {
            int action;
            boolean handled;
            if (!this.D && this.a != null) {
                this.aq = true;
                this.U = detector.getFocusX();
                this.V = detector.getFocusY();
                if (this.ab < 0.0F) {
                    this.ab = this.U;
                }

                if (this.ac < 0.0F) {
                    this.ac = this.V;
                }

                float zoom = (float) this.b((double) (detector.getScaleFactor() * this.T));
                if (Math.abs(zoom - this.getZoom()) >= 0.01D) {
                    this.a((int) (this.U + 0.5D), (int) (this.V + 0.5D), zoom);
                    this.ba.removeMessages(0);
                    this.ba.sendEmptyMessageDelayed(0, 1000L);
                    this.invalidate();
                }

                float dx = -this.U + this.ab;
                float dy = -this.V + this.ac;
                this.ab = this.U;
                this.ac = this.V;
                this.scrollBy((int) dx, (int) dy);
            }

            if (this.aC != null && this.aD != null) {
                action = this.aC.a();

                do {
                    handled = this.aC.a(detector.getFocusX(), detector.getFocusY());
                    int next = this.aC.b();
                    if (action == next) {
                        if (handled) {
                            return true;
                        }
                        break;
                    }

                    this.aC = this.aD.a(next, this, this.aC);
                    action = next;
                } while (true);
            }

            handled = false;
            return handled;
        }
    }

    protected void c(ScaleGestureDetector detector) {
        this.j = false;
        if (this.aM.a) {
            this.j = false;
        } else {
            if (!this.D && this.a != null) {
                this.U = detector.getFocusX();
                this.V = detector.getFocusY();
                float zoom = (float) this.b((double) (detector.getScaleFactor() * this.T));
                if (Math.abs(zoom - this.getZoom()) >= 0.01D) {
                    this.ba.removeMessages(0);
                    this.a((int) this.U, (int) this.V, zoom);
                }
            }

            if (this.aC != null && this.aD != null) {
                int action = this.aC.a();

                do {
                    this.aC.c(detector.getFocusX(), detector.getFocusY());
                    int next = this.aC.b();
                    if (action == next) {
                        break;
                    }

                    this.aC = this.aD.a(next, this, this.aC);
                    action = next;
                } while (true);
            }

            this.invalidate();
        }
    }

    protected boolean a(MotionEvent e) {
        int action;
        boolean handled = false;
        if (this.aC != null && this.aD != null) {
            action = this.aC.a();

            do {
                handled = this.aC.a(e);
                int next = this.aC.b();
                if (action == next) {
                    break;
                }

                this.aC = this.aD.a(next, this, this.aC);
                action = next;
            } while (true);
        }

        if (!handled && this.a != null) {
            this.j();
            double zoom = this.getZoom();
            double fitZoom = this.v();
            // Toggle between the fitting zoom and a doubled zoom.
            double target = Math.abs(zoom - fitZoom) > 0.01F ? this.b(fitZoom) : this.b(zoom * 2.0D);
            this.a(e.getX(), e.getY(), target);
        }

        if (this.aC != null && this.aD != null) {
            action = this.aC.a();

            do {
                this.aC.b(e);
                int next = this.aC.b();
                if (action == next) {
                    break;
                }

                this.aC = this.aD.a(next, this, this.aC);
                action = next;
            } while (true);
        }

        return true;
    }

    protected boolean b(MotionEvent e) {
        return false;
    }

    protected void d(MotionEvent e) {
        if (this.aC != null && this.aD != null) {
            int action = this.aC.a();

            do {
                this.aC.d(e);
                int next = this.aC.b();
                if (action == next) {
                    break;
                }

                this.aC = this.aD.a(next, this, this.aC);
                action = next;
            } while (true);
        }

    }

    protected boolean e(MotionEvent e) {
        if (this.aC != null && this.aD != null) {
            int action = this.aC.a();

            do {
                this.aC.f(e);
                int next = this.aC.b();
                if (action == next) {
                    break;
                }

                this.aC = this.aD.a(next, this, this.aC);
                action = next;
            } while (true);
        }

        this.bb.sendEmptyMessageDelayed(0, 200L);
        return false;
    }

    protected boolean a(MotionEvent e, int type) {
        if (this.aM.a && this.a != null) {
            this.aM.a(e, 0.0F);
        } else if (this.aC != null && this.aD != null) {
            int action = this.aC.a();

            do {
                this.aC.a(e, type);
                int next = this.aC.b();
                if (action == next) {
                    break;
                }

                this.aC = this.aD.a(next, this, this.aC);
                action = next;
            } while (true);
        }

        return true;
    }

    protected boolean g(MotionEvent e) {
        if (this.aC != null && this.aD != null) {
            int action = this.aC.a();

            do {
                this.aC.g(e);
                int next = this.aC.b();
                if (action == next) {
                    break;
                }

                this.aC = this.aD.a(next, this, this.aC);
                action = next;
            } while (true);
        }

        return false;
    }

    protected boolean b(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        boolean result = false;
        int action;
        if (this.aC != null && this.aD != null) {
            action = this.aC.a();

            do {
                result = this.aC.a(e1, e2, vX, vY) | result;
                int action1 = this.aC.b();
                if (action == action1) {
                    break;
                }

                this.aC = this.aD.a(action1, this, this.aC);
                action = action1;
            } while (true);
        }

        if (!result && this.a != null) {
            if (this.aJ && !this.b(this.aG)) {
                this.aM.a(e2);
            }

            if (this.aq) {
                this.a(e2.getX(), e2.getY());
                this.aq = false;
            }

            float x = e2.getX();
            float y = e2.getY();
            double[] arr = this.c((double) this.ao,
                    (double) this.ap, this.an);
            this.scrollBy((int) ((float) arr[0] - x), (int) ((float) arr[1] - y));
        }

        return true;
    }

    protected boolean a(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        if (this.aM.a && this.a != null) {
            this.aM.a(e2, vX);
        } else {
            int action;
            boolean result = false;
            if (this.aC != null && this.aD != null) {
                action = this.aC.a();

                do {
                    result = this.aC.a(e2, 3) | result;
                    int action1 = this.aC.b();
                    if (action == action1) {
                        break;
                    }

                    this.aC = this.aD.a(action1, this, this.aC);
                    action = action1;
                } while (true);
            }

            if (!result && this.a != null) {
                action = this.R - this.P;
                int maxY = this.S - this.Q;
                float adjVX = vX;
                if (Math.abs(vX) < 1.5D * Math.abs(vY)) {
                    adjVX = 0.0F;
                }

                adjVX = (float) ((double) adjVX * 0.75D);
                float adjVY = (float) ((double) vY * 0.75D);
                this.b.fling(this.getScrollX(), this.getScrollY(),
                        -((int) adjVX), -((int) adjVY), 0, action, 0, maxY);
                if (this.l) {
                    int dx = this.b.getFinalX() - this.b.getStartX();
                    int dy = this.b.getFinalY() - this.b.getStartY();
                    OnScroll(this.aR, dx, dy, true);
                }

                this.invalidate();
            }
        }

        return true;
    }

    protected void f(MotionEvent e) {
        if (this.aC != null && this.aD != null) {
            int action = this.aC.a();

            do {
                this.aC.e(e);
                int next = this.aC.b();
                if (action == next) {
                    break;
                }

                this.aC = this.aD.a(next, this, this.aC);
                action = next;
            } while (true);
        }

    }

    private void a(float focusX, float focusY) {
        this.an = this.c((double) focusX, (double) focusY);
        double[] pageRect = this.a((double) focusX, (double) focusY, this.an);
        this.ao = (float) pageRect[0];
        this.ap = (float) pageRect[1];
    }

    protected boolean c(MotionEvent e) {
        this.aq = false;
        this.a(e.getX(), e.getY());
        if (!this.b.isFinished()) {
            this.b.forceFinished(true);
        }

        if (this.l && this.a != null) {
            int dx = this.getScrollX() - this.y();
            int dy = this.getScrollY() - this.z();
            if (dx != 0 || dy != 0) {
                this.scrollBy(dx, dy);
            }
        }

        if (this.aC != null && this.aD != null) {
            int action1 = this.aC.a();

            do {
                this.aC.c(e);
                int next = this.aC.b();
                if (action1 == next) {
                    break;
                }

                this.aC = this.aD.a(next, this, this.aC);
                action1 = next;
            } while (true);
        }

        if (this.a != null && !this.b(this.aG)) {
            this.aM.a(e, this.aK, this.aL);
        }

        return true;
    }

    public PDFDoc getDoc() {
        return this.a;
    }

    public void setDoc(PDFDoc doc) {
        this.d();

        try {
            if (doc != null) {
                boolean docLocked = false;
                SecurityHandler handler;
                if ((handler = doc.c()) != null) {
                    if (handler.a(2)) {
                        this.a(doc, false);
                    } else {
                        docLocked = true;
                    }
                } else {
                    docLocked = !doc.b();
                    if (!docLocked) {
                        this.a(doc, false);
                    }
                }

                if (docLocked) {
                    this.aB.a(doc);
                    this.aB.show();
                }
            }
        } catch (Exception ex) {
        }

    }

    public void d() {
        if (this.a != null) {
            this.j();
            this.f();
            this.e.b();
            this.f.c();
            SetThumbRenderEnabled(this.aR, false);
            if (this.t) {
                SetThumbRenderEnabled(this.aR, true);
            }

            this.a = null;
            CloseDoc(this.aR);
            this.ai = true;
            this.requestLayout();
            System.gc();
        }

    }

    private void a(PDFDoc doc, boolean alreadySet) {
        this.bg.removeMessages(0);
        this.j();
        this.e.b();
        this.f.c();
        System.gc();
        if (this.t) {
            SetThumbRenderEnabled(this.aR, false);
            SetThumbRenderEnabled(this.aR, true);
        }

        if (!alreadySet) {
            try {
                SetDoc(this.aR, doc.i());
                this.a = doc;
            } catch (Exception ex) {
                this.a = null;
                Toast toast = Toast.makeText(this.getContext(),
                        "Opening document failed: " + ex.toString(), 0);
                toast.setGravity(17, 0, 0);
                toast.show();
                this.invalidate();
            }
        } else {
            this.a = doc;
        }

        this.f.a(this.a);
        this.f();
        if (this.aD != null) {
            this.aC = this.aD.a(this);
        }

        if (this.u && !this.t) {
            try {
                this.a(true);
                this.f.a(-1, -1);
            } finally {
                this.e();
            }
        }

        this.m = true;
        this.ai = true;
        this.requestLayout();
    }

    private boolean a(long downloader, int page, int index) {
        boolean result = true;
        try {
            result = DownloaderUpdatePage(this.aR, downloader, page, index);
        } catch (Exception ex) {
        }
        return result;
    }

    public void setDocumentDownloadListener(d l) {
        this.au = l;
    }

    public void a(Action a) {
        int page1 = this.getCurrentPage();
        ExecuteAction(this.aR, a.c());
        int page2 = this.getCurrentPage();
        if (page2 != page1) {
            this.a(page2);
        }

        this.setPageViewMode(0);
        this.setPagePresentationMode(this.aG);
        this.am = this.getZoom();
        this.scrollTo(this.y(), this.z());
    }

    public void a(boolean followLinks) {
        try {
            this.s = false;
            if (this.a != null) {
                if (followLinks) {
                    this.s = true;
                    if (!this.l()) {
                        this.j();
                    }
                }

                this.a.f();
            }
        } catch (Exception ex) {
        }

    }

    public void e() {
        try {
            if (this.a != null) {
                this.a.g();
                if (this.s) {
                    this.k();
                }
            }
        } catch (Exception ex) {
        }

    }

    public boolean b(boolean renderingLinks) {
        return IsFinishedRendering(this.aR, renderingLinks);
    }

    public void a(Object object) {
        if (this.bc.hasMessages(0)) {
            this.bc.removeMessages(0);
        }

        this.aN = object;
        this.bc.sendEmptyMessage(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(parentWidth, parentHeight);
        if (this.P != parentWidth || this.Q != parentHeight || this.a == null
                || this.m || this.ai) {
            boolean needUpdate = this.P != parentWidth || this.Q != parentHeight;
            this.P = parentWidth;
            this.Q = parentHeight;
            int action;
            if (this.a != null && parentWidth > 0 && parentHeight > 0) {
                this.j();
                this.ai = false;
                OnSize(this.aR, this.P, this.Q,
                        this.P, false);
                if (this.m) {
                    this.m = false;
                    needUpdate = true;
                    this.setPagePresentationMode(this.aG);
                    this.setPageViewMode(0);
                    this.scrollTo(0, 0);
                    this.am = this.getZoom();
                    this.ax = this.getCurrentPage();
                    this.aw = this.ax;
                    if (this.aC != null && this.aD != null) {
                        action = this.aC.a();

                        do {
                            this.aC.e();
                            int next = this.aC.b();
                            if (action == next) {
                                break;
                            }

                            this.aC = this.aD.a(next, this, this.aC);
                            action = next;
                        } while (true);
                    }
                }

                if (needUpdate) {
                    this.e.b();
                }

                this.u();
                this.scrollTo(this.y(), this.z());
            } else if (this.a == null) {
                this.R = 0;
                this.S = 0;
            }
        }

    }

    protected void a() {
        if (this.aC != null && this.aD != null) {
            int action = this.aC.a();

            do {
                this.aC.d();
                int next = this.aC.b();
                if (action == next) {
                    break;
                }

                this.aC = this.aD.a(next, this, this.aC);
                action = next;
            } while (true);

        }
    }

    private int f(int id) {
        return GetPrevCanvasId(this.aR, id);
    }

    private int g(int id) {
        return GetNextCanvasId(this.aR, id);
    }

    final void w() {
        int newId = GetCurCanvasId(this.aR);
        TileCanvas newCanvas = this.e.a(newId);
        int cellSize = GetCellSideLength(this.aR);
        int cellPerRow = GetCellPerRow(this.aR);
        int cellPerCol = GetCellPerCol(this.aR);
        int newCellPerRow = (int) Math.ceil((double) this.R
                / (double) cellSize);
        int newCellPerCol = (int) Math.ceil((double) this.S
                / (double) cellSize);
        if (newCellPerRow != cellPerRow || newCellPerCol != cellPerCol) {
            this.ai = true;
            this.requestLayout();
        }

        if (newCanvas == null || newCanvas.b != this.R
                || newCanvas.c != this.S || newCanvas.d != cellSize
                || newCanvas.e != cellPerRow || newCanvas.f != cellPerCol) {
            this.e.a(newId, this.R, this.S,
                    cellSize, cellPerRow, cellPerCol);
        }
    }

    private boolean a(float anchorP, float anchorQ, double zoom) {
        this.b(anchorP, anchorQ);
        double adjZoom = this.b(zoom);
        boolean result = SetZoom(this.aR, (int) this.U,
                (int) this.V, adjZoom, false);
        this.u();
        this.scrollTo(this.y(), this.z());
        return result;
    }

    public boolean a(double zoom) {
        double adjZoom = this.b(zoom);
        boolean result = SetZoom(this.aR, adjZoom, false);
        this.u();
        this.scrollTo(this.y(), this.z());
        return result;
    }

    private void u() {
        this.R = GetTilingRegionWidth(this.aR);
        this.S = GetTilingRegionHeight(this.aR);
        this.e.a(GetCurCanvasId(this.aR), this.R,
                this.S, GetCellSideLength(this.aR),
                GetCellPerRow(this.aR), GetCellPerCol(this.aR));
    }

    final int x() {
        try {
            return this.a != null ? this.a.d() : 0;
        } catch (Exception ex) {
            return 0;
        }
    }

    final int y() {
        return (int) (GetHScrollPos(this.aR) + 0.5D);
    }

    final int z() {
        return (int) (GetVScrollPos(this.aR) + 0.5D);
    }

    final double[] c(double left, double top, double right, double bottom) {
        return GetPageRects(this.aR, left, top, right, bottom);
    }

    public double[] b(double canvasX, double canvasY) {
        return ConvCanvasPtToScreenPt(this.aR, canvasX, canvasY);
    }

    public double[] a(double screenX, double screenY) {
        return ConvScreenPtToCanvasPt(this.aR, screenX, screenY);
    }

    public double[] a(double screenX, double screenY, int pNumber) {
        return ConvScreenPtToPagePt(this.aR, screenX, screenY, pNumber);
    }

    public double[] b(double pageX, double pageY, int pageNumber) {
        return ConvPagePtToCanvasPt(this.aR, pageX, pageY, pageNumber);
    }

    public double[] c(double pageX, double pageY, int pageNumber) {
        return ConvPagePtToScreenPt(this.aR, pageX, pageY, pageNumber);
    }

    public Annot a(int x, int y) {
        return this.a == null ? null : new Annot(GetAnnotationAt(this.aR, x, y), this);
    }

    public int c(double x, double y) {
        return GetPageNumberFromScreenPt(this.aR, x, y);
    }

    public int getPageViewMode() {
        return GetPageViewMode(this.aR);
    }

    public int getPagePresentationMode() {
        return GetPagePresentationMode(this.aR);
    }

    public boolean l() {
        return this.b(false);
    }

    public void e(int timeout) {
        long startTime = SystemClock.uptimeMillis();

        while (!this.b(true)
                && SystemClock.uptimeMillis() - startTime < (long) timeout) {
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        this.aA = true;
        this.ai = false;
        if (changed && this.a != null && this.al == 2) {
            boolean lock = !this.l();
            double nZoom = this.getZoom();
            this.j();
            this.am = this.v();
            double minMin = this.aj * this.am;
            double minMax = this.ak * this.am;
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

        if (this.aD != null && this.aC == null) {
            this.aC = this.aD.a(this);
        }

        if (this.aC != null) {
            this.aC.a(changed, left, top, right, bottom);
        }

    }

    private void a(Canvas canvas, int scrollX, int scrollY,
                   int offsetX, int offsetY, boolean background) {
        double[] tiles = this.c((double) offsetX, (double) offsetY,
                (double) (this.P + offsetX),
                (double) (this.Q + offsetY));
        if (tiles != null) {
            int numTiles = tiles.length / 5;

            for (int i = 0; i < numTiles; ++i) {
                boolean renderedTile = false;
                int idx = 5 * i;
                int id = (int) tiles[idx];
                if (background) {
                    Bitmap bitmap = this.h(id);
                    if (bitmap != null) {
                        float bWidth = (float) bitmap.getWidth();
                        float bHeight = (float) bitmap.getHeight();
                        float rLeft = (float) tiles[idx + 1];
                        float rTop = (float) tiles[idx + 2];
                        float rRight = (float) tiles[idx + 3];
                        float rBottom = (float) tiles[idx + 4];
                        float rWidth = rRight - rLeft;
                        float rHeight = rBottom - rTop;
                        float clipLeft = Math.max((float) scrollX, rLeft);
                        float clipTop = Math.max((float) scrollY, rTop);
                        float clipRight = Math.min((float) (scrollX + this.P), rRight);
                        float clipBottom = Math.min((float) (scrollY + this.Q), rBottom);
                        this.K.set((clipLeft - rLeft) / rWidth * bWidth,
                                (clipTop - rTop) / rHeight * bHeight,
                                bWidth * ((clipRight - rLeft) / rWidth),
                                bHeight * ((clipBottom - rTop) / rHeight));
                        this.L.set(clipLeft, clipTop, clipRight, clipBottom);
                        this.H.setRectToRect(this.K, this.L, Matrix.ScaleToFit.CENTER);
                        canvas.drawBitmap(bitmap, this.H, this.M);
                        renderedTile = true;
                    }
                }

                if (!renderedTile) {
                    canvas.drawRect((float) tiles[idx + 1],
                            (float) tiles[idx + 2],
                            (float) tiles[idx + 3],
                            (float) tiles[idx + 4],
                            this.M);
                }
            }
        }

    }

    private void a(Canvas canvas, double[] tiles, int offsetX, int offsetY, boolean background) {
        int numTiles = tiles.length / 5;

        for (int i = 0; i < numTiles; ++i) {
            boolean renderedTile = false;
            int idx = 5 * i;
            int pageIdx = (int) tiles[idx];
            if (pageIdx > 0) {
                if (background) {
                    Bitmap bitmap = this.h(pageIdx);
                    if (bitmap != null) {
                        float bWidth = (float) bitmap.getWidth();
                        float bHeight = (float) bitmap.getHeight();
                        float rLeft = (float) tiles[idx + 1];
                        float rTop = (float) tiles[idx + 2];
                        float rRight = (float) tiles[idx + 3];
                        float rBottom = (float) tiles[idx + 4];
                        float rWidth = rRight - rLeft;
                        float rHeight = rBottom - rTop;
                        float clipLeft = Math.max(0.0F, rLeft);
                        float clipTop = Math.max(0.0F, rTop);
                        float clipRight = Math.min((float) (0 + this.P), rRight);
                        float clipBottom = Math.min((float) (0 + this.Q), rBottom);
                        this.K.set((clipLeft - rLeft) / rWidth * bWidth,
                                (clipTop - rTop) / rHeight * bHeight,
                                bWidth * ((clipRight - rLeft) / rWidth),
                                bHeight * ((clipBottom - rTop) / rHeight));
                        this.L.set((float) offsetX + clipLeft, (float) offsetY + clipTop,
                                (float) offsetX + clipRight, (float) offsetY + clipBottom);
                        this.H.setRectToRect(this.K, this.L, Matrix.ScaleToFit.CENTER);
                        canvas.drawBitmap(bitmap, this.H, this.M);
                        renderedTile = true;
                    }
                }

                if (!renderedTile) {
                    canvas.drawRect((float) offsetX + (float) tiles[idx + 1],
                            (float) offsetY + (float) tiles[idx + 2],
                            (float) offsetX + (float) tiles[idx + 3],
                            (float) offsetY + (float) tiles[idx + 4],
                            this.M);
                }
            }
        }

    }

    private Bitmap h(int page) {
        Thumbnail cached = this.f.b(page);
        if (cached != null) {
            return cached.b;
        }

        if (this.t) {
            return null;
        }

        int capacity = this.f.b();
        boolean restartRendering = false;
        if (this.f.a() == capacity) {
            // The page cache is full: reload a range of pages around the requested one.
            int first = page - capacity / 2;
            if (first <= 0) {
                first = 1;
            }

            int last = capacity + first - 1;
            try {
                restartRendering = !this.l();
                if (restartRendering) {
                    this.c.unlock();
                    this.j();
                    this.c.lock();
                }

                this.a(true);
                this.f.a(first, last);
                Thumbnail loaded = this.f.b(page);
                return loaded != null ? loaded.b : null;
            } finally {
                this.e();
                if (restartRendering) {
                    this.aV.sendEmptyMessage(0);
                }
            }
        }

        try {
            restartRendering = !this.l();
            if (restartRendering) {
                this.c.unlock();
                this.j();
                this.c.lock();
            }

            this.a(true);
            return this.f.a(page);
        } finally {
            this.e();
            if (restartRendering) {
                this.aV.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas0) {
        if (this.a == null) {
            return;
        }

        this.c.lock();
        boolean restoreCount = false;
        boolean releaseRenderLock = true;

        try {
            int scrollX = this.getScrollX();
            int scrollY = this.getScrollY();
            boolean tilesMissing = false;
            if (!this.j && !this.k && !this.aX.hasMessages(0)) {
                this.aX.sendEmptyMessage(0);
            }

            int thisCanvasWidth = this.R;
            int thisCanvasHeight = this.S;
            int id = GetCurCanvasId(this.aR);
            int index = 0;
            TileCanvas canvas = this.e.a(id);
            if (canvas != null) {
                thisCanvasWidth = canvas.b;
                this.N[index++] = canvas;
            }

            int sideLeft = 0;
            boolean slidingOn = false;
            double[] canvasList = null;
            int offsetX = scrollX;
            if (this.aM.a && this.aM.i != 0) {
                canvas0.save();
                restoreCount = true;
                canvas0.translate((float) this.aM.i, 0.0F);
                this.G.setTranslate((float) this.aM.i, 0.0F);
                offsetX = scrollX - this.aM.i;
                if (offsetX < 0) {
                    sideLeft = -offsetX;
                    offsetX = 0;
                }

                if (offsetX > thisCanvasWidth) {
                    offsetX = thisCanvasWidth;
                }

                if (this.aM.i < 0) {
                    canvasList = this.aQ > 0 ? this.aM.b
                            : this.aM.d;
                    int sideWidth = this.aQ > 0 ? this.aM.c
                            : this.aM.e;
                    int next = this.aQ > 0 ? this.g(id)
                            : this.f(id);
                    if (next > 0) {
                        canvas = this.e.a(next);
                        if (canvas != null) {
                            this.N[index++] = canvas;
                        }
                    }
                } else if (this.aM.i > 0) {
                    canvasList = this.aQ > 0 ? this.aM.d
                            : this.aM.b;
                    int sideWidth = this.aQ > 0 ? this.aM.e
                            : this.aM.c;
                    int next = this.aQ > 0 ? this.f(id)
                            : this.g(id);
                    if (next > 0) {
                        canvas = this.e.a(next);
                        if (canvas != null) {
                            this.N[index++] = canvas;
                        }
                    }
                }

                slidingOn = true;
            }

            if (!this.j || this.j && this.u || this.k) {
                if (!this.u || this.k) {
                    this.a(canvas0, scrollX, scrollY, offsetX, scrollY, false);
                }

                int drawWidth = this.P;
                int drawHeight = this.Q;
                int offsetY = scrollY;
                int destX = 0;
                int destY = 0;

                for (int ci = 0; ci < index; ++ci) {
                    TileCanvas canvas1 = this.N[ci];
                    assert canvas1 != null;

                    if (this.u) {
                        this.O.clear();
                    }

                    if (ci == 0) {
                        if (offsetX + drawWidth > thisCanvasWidth) {
                            drawWidth = thisCanvasWidth - offsetX;
                        } else if (offsetX == 0) {
                            drawWidth -= sideLeft;
                        }
                    } else {
                        assert slidingOn;

                        // The neighbouring canvas fills the part of the view left uncovered by the slide.
                        if (this.aM.i < 0) {
                            drawWidth = this.P - drawWidth;
                            offsetX = 0;
                            offsetY = 0;
                            destX = thisCanvasWidth + (int) (this.aM.m + 0.5D);
                        } else if (this.aM.i > 0) {
                            drawWidth = this.P - drawWidth;
                            offsetX = canvas1.b - drawWidth;
                            offsetY = 0;
                            destX = -offsetX - drawWidth - (int) (this.aM.m + 0.5D);
                        }

                        if (canvasList != null) {
                            this.a(canvas0, canvasList, destX, scrollY, false);
                        }

                        destY = scrollY;
                    }

                    boolean drawRect;
                    if (!this.e.a()) {
                        int cellSize = canvas1.d;
                        int cellsPerRow = canvas1.e;
                        int cellCol = offsetX / cellSize;
                        int cellRow = offsetY / cellSize;
                        int cellIndex = cellRow * cellsPerRow + cellCol;
                        int cellX = offsetX - cellCol * cellSize;
                        int cellY = offsetY - cellRow * cellSize;
                        assert cellX >= 0 && cellY >= 0 && cellX < cellSize && cellY < cellSize;

                        drawRect = false;
                        int rowHeight;
                        for (int y = 0; y < drawHeight; y += rowHeight) {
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

                                Tile bitmap = this.e.b(canvas1.a, tileIndex);
                                if (bitmap != null) {
                                    if (this.k) {
                                        this.I.set(tileX, cellY, tileX + colWidth, cellY + rowHeight);
                                        int left = tileX + bitmap.b - offsetX;
                                        int top = bitmap.c + cellY - offsetY;
                                        this.J.set(left, top, left + colWidth, top + rowHeight);
                                        canvas0.drawBitmap(bitmap.f, this.I, this.J, this.M);
                                    } else if (!this.u) {
                                        this.I.set(tileX, cellY, tileX + colWidth, cellY + rowHeight);
                                        this.J.set(bitmap.b + tileX + destX,
                                                bitmap.c + cellY + destY,
                                                tileX + bitmap.b + colWidth + destX,
                                                bitmap.c + cellY + rowHeight + destY);
                                        canvas0.drawBitmap(bitmap.f, this.I, this.J, this.M);
                                    } else {
                                        DeferredTileDraw de = new DeferredTileDraw();
                                        de.a = bitmap.f;
                                        de.b = tileX;
                                        de.c = cellY;
                                        de.d = tileX + colWidth;
                                        de.e = cellY + rowHeight;
                                        de.f = bitmap.b + tileX + destX;
                                        de.g = bitmap.c + cellY + destY;
                                        de.h = tileX + bitmap.b + colWidth + destX;
                                        de.i = bitmap.c + cellY + rowHeight + destY;
                                        this.O.addLast(de);
                                    }
                                } else {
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

                    if (this.u && !this.k) {
                        if (drawRect) {
                            if (ci == 0) {
                                this.a(canvas0, scrollX, scrollY, offsetX, scrollY, true);
                            } else if (slidingOn && canvasList != null) {
                                this.a(canvas0, canvasList, destX, destY, true);
                            }
                        }

                        ListIterator iterator = this.O.listIterator(0);

                        while (iterator.hasNext()) {
                            DeferredTileDraw de = (DeferredTileDraw) iterator.next();
                            this.I.set(de.b, de.c, de.d, de.e);
                            this.J.set(de.f, de.g, de.h, de.i);
                            canvas0.drawBitmap(de.a, this.I, this.J, this.M);
                        }
                    }

                    if (drawRect) {
                        tilesMissing = true;
                    }
                }

                if (this.k && tilesMissing) {
                    this.aH = false;
                }
            }

            if (!this.k) {
                this.d.lock();
                if (this.i != null && this.o == this.getCurrentPage()) {
                    // Draw the snapshot taken at the start of the zoom gesture, scaled to the current zoom.
                    this.K.set(0.0F, 0.0F, (float) this.P, (float) this.Q);
                    float zoom = (float) this.getZoom();
                    float offX = this.ad * zoom;
                    float offY = this.ae * zoom;
                    float[] margin = new float[]{0.0F, 0.0F};
                    float currentScrollX = (float) this.getScrollX();
                    float currentScrollY = (float) this.getScrollY();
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
                    float scale = zoom / this.T;
                    float destLeft = posX - this.W * scale;
                    float destTop = posY - this.aa * scale;
                    float destRight = posX + (float) (this.P - this.W) * scale;
                    float destBottom = posY + (float) (this.Q - this.aa) * scale;
                    float jumpX = 0.0F;
                    float jumpY = 0.0F;
                    if (this.n > 1 && this.b(this.aG)) {
                        double[] offs = this.b(this.af, this.ag, this.ah);
                        jumpX = (this.ad - (float) offs[0]) * zoom;
                        jumpY = (this.ae - (float) offs[1]) * zoom;
                    }

                    this.L.set(destLeft - jumpX, destTop - jumpY, destRight - jumpX, destBottom - jumpY);
                    this.H.setRectToRect(this.K, this.L, Matrix.ScaleToFit.CENTER);

                    try {
                        if (slidingOn) {
                            canvas0.save();
                            canvas0.clipRect(0, 0, thisCanvasWidth, thisCanvasHeight);
                        }

                        canvas0.drawBitmap(this.i, this.H, this.M);
                    } finally {
                        if (slidingOn) {
                            canvas0.restore();
                        }

                    }
                }

                this.d.unlock();
            }

            this.c.unlock();
            releaseRenderLock = false;
            if (this.aC != null && !this.j && !this.k) {
                this.aC.a(canvas0, this.G);
            }
        } finally {
            if (restoreCount) {
                canvas0.restore();
                this.G.reset();
            }

            if (releaseRenderLock) {
                this.c.unlock();
            }

        }

    }

    @Override
    public boolean isHardwareAccelerated() {
        return Build.VERSION.SDK_INT >= 11 && super.isHardwareAccelerated();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = true;
        super.onTouchEvent(e);
        if (this.aI) {
            if (this.bb.hasMessages(0)) {
                this.bb.removeMessages(0);
                this.bb.dispatchMessage(this.bb.obtainMessage(0));
            }

            if (this.bc.hasMessages(0)) {
                this.bc.removeMessages(0);
                this.bc.dispatchMessage(this.bc.obtainMessage(0));
            }

            boolean gestureResult = this.aT.onTouchEvent(e);
            this.F = false;
            boolean scaleResult = this.aU.onTouchEvent(e);
            if (e.getAction() == 0) {
                this.aZ.removeMessages(1);
                this.E = MotionEvent.obtain(e);
                this.aZ.sendEmptyMessageAtTime(1, e.getDownTime() + 500L);
            } else if (e.getAction() == 1 || gestureResult || this.F) {
                this.aZ.removeMessages(1);
            }

            result = gestureResult | scaleResult;
            if (e.getAction() == 1) {
                if (this.y) {
                    MotionEvent ce = MotionEvent.obtain(e);
                    ce.setAction(-1);
                    this.a(ce, 1);
                    ce.recycle();
                    this.y = false;
                    this.A = false;
                } else if (this.A && this.B) {
                    this.a(e, 2);
                    this.A = false;
                } else if (this.C) {
                    this.C = false;
                    this.a(e, 4);
                } else {
                    this.a(e, 0);
                }
            }
        }

        return result;
    }

    private double v() {
        this.getZoom();

        try {
            this.d(true);
            PushViewingStates(this.aR);
            SetPageViewMode(this.aR, 0);
            return this.getZoom();
        } finally {
            this.d(false);
            this.c(true);
        }
    }

    private void c(boolean restore) {
        PopViewingStates(this.aR, restore);
    }

    private void d(boolean freeze) {
        this.aE = freeze;
        SetFreezeTile(this.aR, freeze);
    }

    private void b(float focusX, float focusY) {
        this.T = (float) this.getZoom();
        this.W = focusX;
        this.aa = focusY;
        this.U = focusX;
        this.V = focusY;
        this.n = this.getCurrentPage();
        double[] canvasPt = this.a((double) this.U, (double) this.V);
        this.ad = (float) canvasPt[0];
        this.ae = (float) canvasPt[1];
        this.ah = this.c((double) this.U,
                (double) this.V);
        double[] pagePt = this.a((double) this.U, (double) this.V,
                this.ah);
        this.af = (float) pagePt[0];
        this.ag = (float) pagePt[1];

        try {
            if (this.i == null || this.i.getWidth() != this.P
                    || this.i.getHeight() != this.Q) {
                if (this.i != null) {
                    this.i.recycle();
                    this.i = null;
                }

                this.i = Bitmap.createBitmap(this.P, this.Q, Bitmap.Config.ARGB_8888);
            }

            if (this.a(this.i)) {
                this.o = this.n;
                if (!this.aH && this.u) {
                    this.i.recycle();
                    this.i = null;
                    this.o = 0;
                }
            } else {
                this.aW.a();
            }
        } catch (Exception ex) {
        } catch (OutOfMemoryError err) {
            this.aW.a();
        }
    }

    private boolean a(Bitmap bitmap) {
        int childCount = this.getChildCount();
        int[] visibilities = null;
        if (childCount > 0) {
            visibilities = new int[childCount];

            for (int index = 0; index < childCount; ++index) {
                View child = this.getChildAt(index);
                visibilities[index] = child.getVisibility();
                child.setVisibility(4);
            }
        }

        boolean drawn = false;
        Drawable background = this.getBackground();

        try {
            if (background != null) {
                this.setBackgroundDrawable((Drawable) null);
            }

            this.h.setBitmap(bitmap);
            this.k = true;
            this.aH = true;
            this.draw(this.h);
            drawn = true;
        } catch (Exception ex) {
        } catch (OutOfMemoryError err) {
        } finally {
            this.k = false;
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

    private double b(double zoom) {
        double min;
        double max;
        if (this.al == 3) {
            return zoom;
        } else {
            if (this.al == 2) {
                min = this.am * this.aj;
                max = this.ak * this.am;
            } else {
                min = this.aj;
                max = this.ak;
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
        return GetZoom(this.aR);
    }

    public boolean a(int page) {
        return this.b(0, page);
    }

    public boolean b() {
        return this.b(-1, 0);
    }

    public boolean c() {
        return this.b(1, 0);
    }

    public boolean a(int x, int y, double zoom) {
        double adjZoom = this.b(zoom);
        boolean result = SetZoom(this.aR, x, y, adjZoom, false);
        this.u();
        this.scrollTo(this.y(), this.z());
        return result;
    }

    @Override
    public void scrollBy(int dx, int dy) {
        OnScroll(this.aR, dx, dy, this.b.isFinished() && !this.j);
        super.scrollTo(this.y(), this.z());
    }

    @Override
    public void scrollTo(int x, int y) {
        OnScroll(this.aR, x - this.y(), y - this.z(), !this.j);
        super.scrollTo(this.y(), this.z());
    }

    @Override
    public void computeScroll() {
        boolean finished = true;
        if (!this.l) {
            if (this.b.computeScrollOffset()) {
                int dx = this.b.getCurrX() - this.getScrollX();
                int dy = this.b.getCurrY() - this.getScrollY();
                if (dx != 0 || dy != 0) {
                    this.scrollBy(dx, dy);
                }

                finished = false;
            }
        } else if (this.b.computeScrollOffset()) {
            super.scrollTo(this.b.getCurrX(), this.b.getCurrY());
            finished = false;
        }

        if (this.z && finished) {
            this.z = false;
            this.a();
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return this.R;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return this.S;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public int getCurrentPage() {
        int page = 0;
        if (this.a != null) {
            if (this.aJ && this.aM.a) {
                page = this.aM.t;
            } else if (this.b.isFinished() || !this.l || !this.b(this.aG) && !this.c(this.aG)) {
                page = GetCurrentPage(this.aR);
            } else {
                // While flinging, the page covering the largest visible area is the current one.
                int scrollX = this.getScrollX();
                int scrollY = this.getScrollY();
                double[] rects = this.c((double) scrollX, (double) scrollY, (double) (scrollX + this.P), (double) (scrollY + this.Q));
                if (rects == null) {
                    page = GetCurrentPage(this.aR);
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
                        if (left < (double) scrollX) {
                            left = (double) scrollX;
                        }

                        if (top < (double) scrollY) {
                            top = (double) scrollY;
                        }

                        if (right > (double) (scrollX + this.P)) {
                            right = (double) (scrollX + this.P);
                        }

                        if (bottom > (double) (scrollY + this.Q)) {
                            bottom = (double) (scrollY + this.Q);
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

    public void a(int mode, double min, double max) {
        if (mode == 1 || mode == 2 || mode == 3) {
            this.al = mode;
        }

        if (min < 0.0D) {
            min = 0.0D;
        }

        if (min > max) {
            max = min;
        }

        if (this.al == 2) {
            if (min > 1.0D) {
                min = 1.0D;
            }

            if (max < 1.0D) {
                max = 1.0D;
            }
        }

        this.aj = min;
        this.ak = max;
    }

    public void setRenderedContentCacheSize(long sizeMb) {
        SetMemInfo(this.aR, 0.0D, sizeMb << 10 << 10);
    }

    public void setImageSmoothing(boolean enabled) {
        SetImageSmoothing(this.aR, enabled);
        this.o();
    }

    public void setCaching(boolean enabled) {
        SetCaching(this.aR, enabled);
    }

    public void setOverprint(int mode) {
        SetOverprint(this.aR, mode);
        this.o();
    }

    public void setAntiAliasing(boolean enabled) {
        SetAntiAliasing(this.aR, enabled);
        this.o();
    }

    public void setPathHinting(boolean enabled) {
        SetPathHinting(this.aR, enabled);
        this.o();
    }

    public void setGamma(double gamma) {
        SetGamma(this.aR, gamma);
        this.o();
    }

    public void o() {
        Update(this.aR);
    }

    public void a(Rect annot) {
        Update(this.aR, annot.a);
    }

    public void a(Annot annot, int page) {
        Update(this.aR, annot.a, page);
    }

    public void setDrawAnnotations(boolean drawAnnotations) {
        SetDrawAnnotations(this.aR, drawAnnotations);
        this.o();
    }

    public void setHighlightFields(boolean highlightFields) {
        SetHighlightFields(this.aR, highlightFields);
        this.o();
    }

    public void setDefaultPageColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int argb = Color.argb(255, red, green, blue);
        if (this.p_2 != argb) {
            SetDefaultPageColor(this.aR, (byte) red, (byte) green, (byte) blue);
            this.p_2 = argb;
            this.M.setColor(this.p_2);
            this.o();
        }
    }

    public void setPageViewMode(int mode) {
        if (mode >= 0 && mode <= 3 && this.getPageViewMode() != mode) {
            SetPageViewMode(this.aR, mode);
            if (!this.aE) {
                this.requestLayout();
                if (this.a != null && this.al == 2) {
                    double zoom = this.getZoom();
                    this.am = this.v();
                    double min = this.aj * this.am;
                    double max = this.ak * this.am;
                    if (zoom < min) {
                        this.a(min);
                        return;
                    }

                    if (zoom > max) {
                        this.a(max);
                        return;
                    }
                }

                this.u();
                this.scrollTo(this.y(), this.z());
            }
        }

    }

    public void setPagePresentationMode(int mode) {
        if (mode != this.aG) {
            this.aG = mode;
            SetPagePresentationMode(this.aR, this.aG);
            this.requestLayout();
            if (!this.aE) {
                if (this.a != null && this.al == 2) {
                    double zoom = this.getZoom();
                    this.am = this.v();
                    double min = this.aj * this.am;
                    double max = this.ak * this.am;
                    if (zoom < min) {
                        this.a(min);
                        return;
                    }

                    if (zoom > max) {
                        this.a(max);
                        return;
                    }
                }

                this.u();
                this.scrollTo(this.y(), this.z());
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
        RequestRender(this.aR);
    }

    private boolean b(int action, int page) {
        try {
            if (this.a != null) {
                int oldPage = this.getCurrentPage();
                boolean moved;
                boolean refreshTiles = !this.b(this.aG);
                switch (action) {
                    case -2:
                        moved = GotoFirstPage(this.aR);
                        break;
                    case -1:
                        moved = GotoPreviousPage(this.aR);
                        break;
                    case 0:
                        moved = SetCurrentPage(this.aR, page);
                        break;
                    case 1:
                        moved = GotoNextPage(this.aR);
                        break;
                    case 2:
                        moved = GotoLastPage(this.aR);
                        break;
                    default:
                        moved = false;
                        break;
                }

                if (moved) {
                    if (!this.b.isFinished()) {
                        this.b.forceFinished(true);
                    }

                    if (refreshTiles) {
                        this.R = GetTilingRegionWidth(this.aR);
                        this.S = GetTilingRegionHeight(this.aR);
                        if (!this.k) {
                            this.am = this.getZoom();
                            this.c.lock();
                            this.w();
                            this.c.unlock();
                            this.ay = 1;
                            this.aX.removeMessages(0);
                            this.aX.sendEmptyMessage(0);
                            int newPage = this.getCurrentPage();
                            if (this.aC != null && this.aD != null) {
                                int mode = this.aC.a();

                                do {
                                    this.aC.a(oldPage, newPage);
                                    int next = this.aC.b();
                                    if (mode == next) {
                                        break;
                                    }

                                    this.aC = this.aD.a(next, this, this.aC);
                                    mode = next;
                                } while (true);
                            }
                        }
                    }

                    if (!this.k) {
                        this.scrollTo(this.y(), this.z());
                        this.invalidate();
                    }
                }

                return moved;
            }
        } catch (Exception ex) {
            this.c(false);
        }

        return false;
    }

    public boolean getRightToLeftLanguage() {
        return this.aQ <= 0;
    }

    public void setRightToLeftLanguage(boolean enabled) {
        int direction = enabled ? -1 : 1;
        if (direction != this.aQ) {
            this.aQ = direction;
            SetRightToLeftLanguage(this.aR, enabled);
            this.n();
        }

    }

    public void n() {
        UpdatePageLayout(this.aR);
        this.u();
        this.ai = true;
        this.requestLayout();
    }

    private static native void OnScroll(long impl, int dx, int dy,
                                        boolean finished);

    public boolean a(double x1, double y1, double x2, double y2) {
        return SelectByRect(this.aR, x1, y1, x2, y2);
    }

    public boolean b(double x1, double y1, double x2, double y2) {
        return SelectByStruct(this.aR, x1, y1, x2, y2);
    }

    public void h() {
        ClearSelection(this.aR);
    }

    public g d(int page) {
        return new g(this, GetSelection(this.aR, page), this);
    }

    public boolean g() {
        return HasSelection(this.aR);
    }

    public void a(TypedArray attrs) {
        this.initializeScrollbars(attrs);
    }

    public int a(String str, boolean caseSensitive, boolean wholeWord, boolean wrapAround,
                 boolean highlight, h listener) {
        int retVal = 0;
        this.i();
        if (listener == null) {
            synchronized (this) {
                this.ar = true;
            }

            boolean found;
            boolean pendingResult = highlight;

            try {
                found = FindText(this.aR, str, caseSensitive, wholeWord, wrapAround, highlight);
                pendingResult = false;
            } catch (Exception e) {
                found = false;
            }

            synchronized (this) {
                this.ar = false;
            }

            if (!this.b(this.aG)) {
                this.c.lock();
                this.w();
                this.c.unlock();
            }

            if (found) {
                this.scrollTo(this.y(), this.z());
            }

            if (pendingResult) {
                retVal = 2;
            } else if (found) {
                retVal = 1;
            }
        } else {
            synchronized (this) {
                this.ar = true;
            }

            this.at = listener;
            FindRequest pendingData = new FindRequest(this, str, caseSensitive, wholeWord, highlight, !wrapAround);
            this.as = new FindTextTask(this);
            this.as.execute(new FindRequest[]{pendingData});
        }

        return retVal;
    }

    public void i() {
        synchronized (this) {
            if (this.ar && this.as != null) {
                CancelFindText(this.aR);
                this.as.cancel(false);
                // Wait until the running search has stopped.
                while (this.ar && this.bf != null) {
                }

                while (this.bf != null && this.bf.isAlive()) {
                }

                this.be.removeMessages(0);
                if (this.at != null) {
                    this.at.b(-1);
                }
            }
        }
    }

    public double getCanvasWidth() {
        return GetCanvasWidth(this.aR);
    }

    public double getCanvasHeight() {
        return GetCanvasHeight(this.aR);
    }

    public int getViewCanvasWidth() {
        return this.R;
    }

    public int getViewCanvasHeight() {
        return this.S;
    }

    public void j() {
        if (this.g != null) {
            this.g.a();
            this.g = null;
        }

        CancelRendering(this.aR);
    }

    public void setInteractionEnabled(boolean interactionEnabled) {
        this.aI = interactionEnabled;
    }

    public void m() {
        this.e(1500);
    }

    public void p() {
        if (this.aR != 0L && this.a != null) {
            this.k();
        }

    }

    @Override
    protected void finalize() {
        this.r();
    }

    public void q() {
        this.aV.removeCallbacksAndMessages((Object) null);
        this.aX.removeCallbacksAndMessages((Object) null);
        this.bg.removeCallbacksAndMessages((Object) null);
        this.ba.removeCallbacksAndMessages((Object) null);
        this.aZ.removeCallbacksAndMessages((Object) null);
        this.aM.y.removeCallbacksAndMessages((Object) null);
        this.aY.removeCallbacksAndMessages((Object) null);
        this.bb.removeCallbacksAndMessages((Object) null);
        this.bc.removeCallbacksAndMessages((Object) null);
        this.be.removeCallbacksAndMessages((Object) null);
        this.bd.removeCallbacksAndMessages((Object) null);
        this.j();
        this.i();
        this.f();
    }

    public void r() {
        if (this.aR != 0L) {
            this.q();
            this.e.b();
            this.f.c();
            if (this.i != null) {
                this.i.recycle();
            }

            this.o = 0;
            if (this.aR != 0L) {
                Destroy(this.aR);
                this.aR = 0L;
            }

            if (this.aS != 0L) {
                DestroyRenderData(this.aS, 0L, 0L);
                this.aS = 0L;
            }

            this.a = null;
            System.gc();
        }

    }

    public void s() {
        this.r = true;

        try {
            this.j();
            PurgeMemory(this.aR);
            this.d.lock();
            if (this.i != null) {
                this.i.recycle();
                this.i = null;
            }

            this.o = 0;
            this.d.unlock();
        } finally {
            System.gc();
            this.r = false;
        }

    }

    public void f() {
        if (this.aC != null) {
            this.aC.c();
        }
    }

    public void setPageChangeListener(e listener) {
        this.av = listener;
    }

    public void setBuiltInPageSlidingEnabled(boolean enabled) {
        this.aJ = enabled;
    }

    public int getSelectionBeginPage() {
        return GetSelectionBeginPage(this.aR);
    }

    public int getSelectionEndPage() {
        return GetSelectionEndPage(this.aR);
    }

    public void setToolManager(j toolManager) {
        this.aD = toolManager;
        if (this.aD != null && this.aA) {
            this.aC = this.aD.a(this);
        } else {
            this.aC = null;
        }

    }

    public i getTool() {
        return this.aC;
    }

    public j getToolManager() {
        return this.aD;
    }

    public boolean getProgressiveRendering() {
        return this.v;
    }

    public void setProgressiveRendering(boolean progressiveRendering) {
        this.v = progressiveRendering;
    }

    public void setRenderingListener(f renderingListener) {
        this.az = renderingListener;
    }
}
