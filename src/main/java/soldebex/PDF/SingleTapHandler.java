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
        if (c.aC != null && c.aD != null) {
            int mode = c.aC.a();
            do {
                c.aC.f();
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
