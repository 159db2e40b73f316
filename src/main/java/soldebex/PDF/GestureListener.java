/*
 * Forwards each gesture callback of an Android GestureDetector to the control's method of the same
 * name and returns its result, so whether the detector treats an event as consumed is decided by
 * the control. Three callbacks first record state on the control. A scroll sets its scrolled
 * field, and a fling or a double tap sets a flag through a static setter. Each flag is set before
 * the control's handler runs, so that handler already sees it.
 */
package soldebex.PDF;

import android.view.GestureDetector;
import android.view.MotionEvent;

// Gestures of the control, forwarded to its handlers.
final class GestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private final PDFViewCtrl ctrl;

    GestureListener(PDFViewCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return ctrl.onDown(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        ctrl.onShowPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return ctrl.onSingleTapUp(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        ctrl.scrolled = true;
        return ctrl.onScroll(e1, e2, dx, dy);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        ctrl.onLongPress(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        PDFViewCtrl.markFlinging(ctrl, true);
        return ctrl.onFling(e1, e2, vx, vy);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return ctrl.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        PDFViewCtrl.markDoubleTap(ctrl, true);
        return ctrl.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return ctrl.onDoubleTapEvent(e);
    }
}
