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
        if (c.aC != null && c.aD != null) {
            int mode = c.aC.a();
            do {
                c.aC.a(c.aN);
                int next = c.aC.b();
                if (mode == next) {
                    break;
                }
                c.aC = c.aD.a(next, c, c.aC);
                mode = next;
            } while (true);
        }
    }
}
