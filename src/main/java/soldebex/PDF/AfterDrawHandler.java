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
        if (c.progressiveRendering && c.doc != null) {
            PDFViewCtrl.doProgressiveRender(c);
        }
        int page = c.getCurrentPage();
        if (c.doc != null && page != c.reportedPage) {
            c.previousPage = c.reportedPage;
            c.reportedPage = page;
            if (c.pageChangeListener != null) {
                c.pageChangeListener.a(c.previousPage, c.reportedPage);
            }
        }
    }
}
