/*
 * Forwards the pinch callbacks of a ScaleGestureDetector to the control, raising its scale flags
 * first so the control's handlers already see them.
 */
package soldebex.PDF;

import android.view.ScaleGestureDetector;

// Pinch zoom of the control.
final class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {
    private final PDFViewCtrl ctrl;

    PinchZoomListener(PDFViewCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        PDFViewCtrl.markScaleBegun(ctrl, true);
        PDFViewCtrl.markScaling(ctrl, true);
        return ctrl.onScaleBegin(d);
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        PDFViewCtrl.markScaling(ctrl, true);
        return ctrl.onScale(d);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector d) {
        ctrl.scaleEnded = true;
        ctrl.onScaleEnd(d);
        // Runs only after the control's onScaleEnd has handled the end of the pinch.
        PDFViewCtrl.clearToolScaling(ctrl, false);
    }
}
