package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

// Page sliding in the non-continuous modes: at the edge of the page a horizontal drag slides the page aside;
// released far or fast enough it turns the page, otherwise it slides back.
final class PageSlider {
    private final PDFViewCtrl ctrl;
    /**
     * True from the first edge drag until the slide animation ends.
     */
    boolean sliding;
    double[] nextPageRects, previousPageRects;
    int nextCanvasWidth, previousCanvasWidth;
    /**
     * Horizontal shift of the page in pixels; negative moves it left.
     */
    int offset;
    /**
     * Space between the two pages during a slide: 10 dp.
     */
    float gap;
    int startPage;
    final Handler animationHandler;
    private float lastX;
    private int minFlingVelocity, slideDuration, animStartOffset, animDuration, animEndOffset;
    private long animStartTime;
    private boolean animating;

    PageSlider(PDFViewCtrl ctrl) {
        this.ctrl = ctrl;
        this.gap = PDFViewCtrl.dpToPx(ctrl, 10.0F);
        this.animationHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                animate();
            }
        };
    }

    /** Finger down: the fling velocity that turns the page, and the time of a full slide in ms. */
    void onDown(MotionEvent e, int minVelocity, int duration) {
        // Ignored while animating, so a running slide keeps its velocity and duration.
        if (!animating) {
            lastX = e.getX();
            minFlingVelocity = minVelocity;
            slideDuration = duration;
        }
    }

    /** Finger moves. */
    void onMove(MotionEvent ev) {
        if (animating) {
            return;
        }
        int dx = (int) (ev.getX() - lastX);
        if (!sliding) {
            int scrollX = ctrl.getScrollX();
            // Dragging right needs the left edge (scrollX 0); dragging left needs the right end
            // (viewCanvasWidth - viewWidth). No movement is never an edge.
            boolean edge = dx > 0 ? scrollX <= 0 : dx < 0 && scrollX >= ctrl.viewCanvasWidth - ctrl.viewWidth;
            // Away from the edge, or with no page to go to, lastX follows the finger and nothing
            // slides.
            if (!edge || pageAfterSlide(dx < 0) < 1) {
                lastX = ev.getX();
                return;
            }
            startPage = ctrl.getCurrentPage();
            nextPageRects = previousPageRects = PDFViewCtrl.getCanvasPageRects(ctrl, 0.0D, 0.0D, ctrl.viewCanvasWidth, ctrl.viewCanvasHeight);
            nextCanvasWidth = previousCanvasWidth = ctrl.viewCanvasWidth;
            sliding = true;
            lastX = ev.getX();
            // The slide starts here at offset 0, counted from this point on.
            dx = 0;
        }
        // The distance from where the slide began, not a step since the last move.
        offset = dx;
        ctrl.invalidate();
    }

    /** Finger up or fling: turn the page or slide back. */
    void onRelease(MotionEvent ev, float velocityX) {
        if (!sliding || animating) {
            return;
        }
        // Turns past a third of the width, or on a fast fling in the direction of the offset; with
        // width 900, an offset beyond 300 turns.
        boolean turn = Math.abs(offset) > ctrl.viewWidth / 3 || Math.abs(velocityX) > minFlingVelocity && velocityX * offset > 0;
        // A full width plus the rounded gap: width 900 and gap 27.5 give 928.
        animEndOffset = turn ? (offset < 0 ? -1 : 1) * (ctrl.viewWidth + (int) (gap + 0.5F)) : 0;
        animStartOffset = offset;
        // Time is proportional to the distance left: 300 ms, width 900, from -300 to -928 gives
        // 300*628/900 = 209 ms. At least 1, as animate() divides by it.
        animDuration = Math.max(1, slideDuration * Math.abs(animEndOffset - animStartOffset) / Math.max(1, ctrl.viewWidth));
        animStartTime = SystemClock.uptimeMillis();
        animating = true;
        animate();
    }

    /** The page shown after sliding forward (finger to the left) or back; 0 when there is none. */
    private int pageAfterSlide(boolean forward) {
        int step = ctrl.c(ctrl.pagePresentationMode) ? 2 : 1;
        // Page 5, step 2, direction 1, forward gives 7; outside 1..page count the result is 0.
        int page = ctrl.getCurrentPage() + (forward ? step : -step) * ctrl.pageDirection;
        return page >= 1 && page <= ctrl.getPageCount() ? page : 0;
    }

    private void animate() {
        // Fraction of the animation done, clamped to 1.
        float done = Math.min(1.0F, (SystemClock.uptimeMillis() - animStartTime) / (float) animDuration);
        offset = (int) (animStartOffset + (animEndOffset - animStartOffset) * done);
        if (done < 1.0F) {
            // Next frame in about 16 ms.
            animationHandler.sendEmptyMessageDelayed(0, 16L);
        } else {
            // The target is worked out again at the end; sliding back gives 0, so no page turn.
            int page = animEndOffset == 0 ? 0 : pageAfterSlide(animEndOffset < 0);
            sliding = false;
            animating = false;
            offset = 0;
            if (page > 0) {
                ctrl.a(page);
            }
        }
        ctrl.invalidate();
    }
}
