package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Emulated long press, 500 ms after the finger went down.
final class LongPressHandler extends Handler {
    private final PDFViewCtrl c;

    LongPressHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.c = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && c.downEvent != null) {
            c.onLongPress(c.downEvent);
        }
    }
}
