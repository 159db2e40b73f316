package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// After a draw or a page turn: a progressive rendering step, and page changes to the page change listener.
final class AfterDrawHandler extends Handler {
    private final PDFViewCtrl c;

    AfterDrawHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.c = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (c.v && c.a != null) {
            PDFViewCtrl.doProgressiveRender(c);
        }
        int page = c.getCurrentPage();
        if (c.a != null && page != c.ax) {
            c.aw = c.ax;
            c.ax = page;
            if (c.av != null) {
                c.av.a(c.aw, c.ax);
            }
        }
    }
}
