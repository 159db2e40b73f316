package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// After a draw or a page turn: a progressive rendering step, and page changes to the page change listener.
final class AfterDrawHandler extends Handler {
    private final PDFViewCtrl ctrl;

    AfterDrawHandler(PDFViewCtrl ctrl) {
        // Main looper: listeners are called on the UI thread.
        super(Looper.getMainLooper());
        this.ctrl = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        // The progressive step runs only while a document is open.
        if (ctrl.progressiveRendering && ctrl.doc != null) {
            PDFViewCtrl.doProgressiveRender(ctrl);
        }
        int page = ctrl.getCurrentPage();
        // Reported only on change; previousPage keeps the page reported before.
        if (ctrl.doc != null && page != ctrl.reportedPage) {
            ctrl.previousPage = ctrl.reportedPage;
            ctrl.reportedPage = page;
            if (ctrl.pageChangeListener != null) {
                ctrl.pageChangeListener.a(ctrl.previousPage, ctrl.reportedPage);
            }
        }
    }
}
