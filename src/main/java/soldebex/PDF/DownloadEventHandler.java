package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Document download events, posted by the downloader: passed to the download listener.
final class DownloadEventHandler extends Handler {
    private final PDFViewCtrl ctrl;

    DownloadEventHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.ctrl = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (ctrl.downloadListener != null) {
            // arg1 and arg2 go through as posted; without a listener the event is dropped.
            ctrl.downloadListener.a(msg.arg1, msg.arg2);
        }
    }
}
