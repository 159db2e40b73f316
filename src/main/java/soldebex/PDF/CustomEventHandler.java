package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Delivers the host's custom event (PDFViewCtrl.a(Object)) to the tool, switching tools as it asks.
final class CustomEventHandler extends Handler {
    private final PDFViewCtrl c;

    CustomEventHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.c = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (c.tool != null && c.toolManager != null) {
            int mode = c.tool.a();
            do {
                c.tool.a(c.customEvent);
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
