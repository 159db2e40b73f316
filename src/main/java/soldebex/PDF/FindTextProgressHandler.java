package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Find-text progress to the find listener.
final class FindTextProgressHandler extends Handler {
    private final PDFViewCtrl c;

    FindTextProgressHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.c = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (c.findListener != null) {
            c.findListener.a(PDFViewCtrl.getFindTextProgress(c));
        }
    }
}
