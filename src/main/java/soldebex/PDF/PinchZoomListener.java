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
        PDFViewCtrl.access$7500(c, true);
        PDFViewCtrl.access$7800(c, true);
        return c.a(d);
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        PDFViewCtrl.access$7800(c, true);
        return c.b(d);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector d) {
        c.B = true;
        c.c(d);
        PDFViewCtrl.access$8100(c, false);
    }
}
