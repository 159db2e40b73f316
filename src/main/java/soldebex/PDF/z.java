package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Rendering finished: tells the rendering listener.
final class z extends Handler {
    private final PDFViewCtrl c;

    z(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.c = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (c.az != null) {
            c.az.a();
        }
    }
}
