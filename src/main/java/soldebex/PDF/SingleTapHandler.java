package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// After a confirmed single tap: lets the tool act (f()), switching tools as it asks.
final class SingleTapHandler extends Handler {
    private final PDFViewCtrl c;

    SingleTapHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.c = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (c.tool != null && c.toolManager != null) {
            int mode = c.tool.a();
            do {
                c.tool.f();
                int next = c.tool.b();
                if (mode == next) {
                    break;
                }
                c.tool = c.toolManager.a(next, c, c.tool);
                mode = next;
            } while (true);
        }
    }
}
