/*
 * On the main thread, any message calls a() on the control's rendering listener if one is set;
 * with no listener the message is dropped.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Rendering finished: tells the rendering listener.
final class RenderingFinishedHandler extends Handler {
    private final PDFViewCtrl ctrl;

    RenderingFinishedHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.ctrl = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (ctrl.renderingListener != null) {
            ctrl.renderingListener.a();
        }
    }
}
