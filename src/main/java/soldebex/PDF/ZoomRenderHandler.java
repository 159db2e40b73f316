package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Renders at the new zoom once a pinch pauses.
final class ZoomRenderHandler extends Handler {
    private final PDFViewCtrl ctrl;

    ZoomRenderHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.ctrl = ctrl;
    }

    /**
     * Any message renders at the current zoom.
     */
    @Override
    public void handleMessage(Message msg) {
        ctrl.k();
    }
}
