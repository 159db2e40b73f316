package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Renders at the new zoom once a pinch pauses.
final class ZoomRenderHandler extends Handler {
    private final PDFViewCtrl c;

    ZoomRenderHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.c = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        c.k();
    }
}
