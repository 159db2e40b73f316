/*
 * On the main thread, lets the current tool run f(). It then swaps in the tool the manager makes
 * for the mode that tool asks for next, and repeats until a tool keeps its mode.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// After a confirmed single tap: lets the tool act (f()), switching tools as it asks.
final class SingleTapHandler extends Handler {
    private final PDFViewCtrl ctrl;

    SingleTapHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.ctrl = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (ctrl.tool != null && ctrl.toolManager != null) {
            int mode = ctrl.tool.a();
            do {
                ctrl.tool.f();
                int next = ctrl.tool.b();
                // The loop ends when a tool names the mode it already runs under; as long as each
                // new tool names another mode, the loop goes on.
                if (mode == next) {
                    break;
                }
                ctrl.tool = ctrl.toolManager.a(next, ctrl, ctrl.tool);
                mode = next;
            } while (true);
        }
    }
}
