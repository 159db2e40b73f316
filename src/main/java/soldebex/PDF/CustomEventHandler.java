/*
 * On the main looper, does nothing unless both a tool and a tool manager are set.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Delivers the host's custom event (PDFViewCtrl.a(Object)) to the tool, switching tools as it asks.
final class CustomEventHandler extends Handler {
    private final PDFViewCtrl ctrl;

    CustomEventHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.ctrl = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (ctrl.tool != null && ctrl.toolManager != null) {
            int mode = ctrl.tool.a();
            // The event goes to the tool; while tool.b() gives a value different from the one
            // held, the manager supplies a new tool for that value and the event is sent again,
            // stopping when the two are equal.
            do {
                ctrl.tool.a(ctrl.customEvent);
                int next = ctrl.tool.b();
                if (mode == next) {
                    break;
                }
                ctrl.tool = ctrl.toolManager.a(next, ctrl, ctrl.tool);
                mode = next;
            } while (true);
        }
    }
}
