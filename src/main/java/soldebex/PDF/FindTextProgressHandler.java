/*
 * Each message, whatever it holds, makes the main thread read the control's current find progress
 * and pass it to the find listener if one is set.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Find-text progress to the find listener.
final class FindTextProgressHandler extends Handler {
    private final PDFViewCtrl ctrl;

    FindTextProgressHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.ctrl = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (ctrl.findListener != null) {
            ctrl.findListener.a(PDFViewCtrl.getFindTextProgress(ctrl));
        }
    }
}
