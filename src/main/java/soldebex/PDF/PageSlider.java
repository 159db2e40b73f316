package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

// Page sliding in the non-continuous modes: at the edge of the page a horizontal drag slides the page aside;
// released far or fast enough it turns the page, otherwise it slides back.
final class PageSlider {
    private final PDFViewCtrl v;
    boolean a;
    double[] b, d;
    int c, e;
    int i;
    float m;
    int t;
    final Handler y;
    private float f;
    private int g, h, j, k, n;
    private long l;
    private boolean o;

    PageSlider(PDFViewCtrl ctrl) {
        this.v = ctrl;
        this.m = PDFViewCtrl.dpToPx(ctrl, 10.0F);
        this.y = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                b();
            }
        };
    }

    /** Finger down: the fling velocity that turns the page, and the time of a full slide in ms. */
    void a(MotionEvent e, int minVelocity, int duration) {
        if (!o) {
            f = e.getX();
            g = minVelocity;
            h = duration;
        }
    }

    /** Finger moves. */
    void a(MotionEvent ev) {
        if (o) {
            return;
        }
        int dx = (int) (ev.getX() - f);
        if (!a) {
            int scrollX = v.getScrollX();
            boolean edge = dx > 0 ? scrollX <= 0 : dx < 0 && scrollX >= v.viewCanvasWidth - v.viewWidth;
            if (!edge || a(dx < 0) < 1) {
                f = ev.getX();
                return;
            }
            t = v.getCurrentPage();
            b = d = PDFViewCtrl.getCanvasPageRects(v, 0.0D, 0.0D, v.viewCanvasWidth, v.viewCanvasHeight);
            c = e = v.viewCanvasWidth;
            a = true;
            f = ev.getX();
            dx = 0;
        }
        i = dx;
        v.invalidate();
    }

    /** Finger up or fling: turn the page or slide back. */
    void a(MotionEvent ev, float velocityX) {
        if (!a || o) {
            return;
        }
        boolean turn = Math.abs(i) > v.viewWidth / 3 || Math.abs(velocityX) > g && velocityX * i > 0;
        n = turn ? (i < 0 ? -1 : 1) * (v.viewWidth + (int) (m + 0.5F)) : 0;
        j = i;
        k = Math.max(1, h * Math.abs(n - j) / Math.max(1, v.viewWidth));
        l = SystemClock.uptimeMillis();
        o = true;
        b();
    }

    /** The page shown after sliding forward (finger to the left) or back; 0 when there is none. */
    private int a(boolean forward) {
        int step = v.c(v.pagePresentationMode) ? 2 : 1;
        int page = v.getCurrentPage() + (forward ? step : -step) * v.pageDirection;
        return page >= 1 && page <= v.getPageCount() ? page : 0;
    }

    private void b() {
        float done = Math.min(1.0F, (SystemClock.uptimeMillis() - l) / (float) k);
        i = (int) (j + (n - j) * done);
        if (done < 1.0F) {
            y.sendEmptyMessageDelayed(0, 16L);
        } else {
            int page = n == 0 ? 0 : a(n < 0);
            a = false;
            o = false;
            i = 0;
            if (page > 0) {
                v.a(page);
            }
        }
        v.invalidate();
    }
}
