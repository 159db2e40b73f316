package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Rendering finished: tells the rendering listener.
final class RenderingFinishedHandler extends Handler {
    private final PDFViewCtrl c;

    RenderingFinishedHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.c = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (c.renderingListener != null) {
            c.renderingListener.a();
        }
    }
}
