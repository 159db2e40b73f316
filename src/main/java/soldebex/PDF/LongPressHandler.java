/*
 * On the main thread, message 1 passes the control's stored down event to its long-press handler;
 * once that event is null, the message does nothing.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Emulated long press, 500 ms after the finger went down.
final class LongPressHandler extends Handler {
    private final PDFViewCtrl ctrl;

    LongPressHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.ctrl = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && ctrl.downEvent != null) {
            ctrl.onLongPress(ctrl.downEvent);
        }
    }
}
