package soldebex.PDF;

import android.view.ScaleGestureDetector;

// Pinch zoom of the control.
final class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {
    private final PDFViewCtrl c;

    PinchZoomListener(PDFViewCtrl ctrl) {
        this.c = ctrl;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        PDFViewCtrl.markScaleBegun(c, true);
        PDFViewCtrl.markScaling(c, true);
        return c.onScaleBegin(d);
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        PDFViewCtrl.markScaling(c, true);
        return c.onScale(d);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector d) {
        c.scaleEnded = true;
        c.onScaleEnd(d);
        PDFViewCtrl.clearToolScaling(c, false);
    }
}
