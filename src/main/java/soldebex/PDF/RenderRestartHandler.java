/*
 * A main-thread handler that calls k() on the control for any message it receives, ignoring the
 * message's content.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Restarts rendering after a thumbnail was read.
final class RenderRestartHandler extends Handler {
    private final PDFViewCtrl ctrl;

    RenderRestartHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.ctrl = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        ctrl.k();
    }
}
