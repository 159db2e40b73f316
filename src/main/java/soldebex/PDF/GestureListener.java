package soldebex.PDF;

import android.view.GestureDetector;
import android.view.MotionEvent;

// Gestures of the control, forwarded to its handlers.
final class GestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private final PDFViewCtrl c;

    GestureListener(PDFViewCtrl ctrl) {
        this.c = ctrl;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return c.onDown(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        c.onShowPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return c.onSingleTapUp(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        c.scrolled = true;
        return c.onScroll(e1, e2, dx, dy);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        c.onLongPress(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        PDFViewCtrl.markFlinging(c, true);
        return c.onFling(e1, e2, vx, vy);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return c.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        PDFViewCtrl.markDoubleTap(c, true);
        return c.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return c.onDoubleTapEvent(e);
    }
}
