package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Document download events, posted by the downloader: passed to the download listener.
final class DownloadEventHandler extends Handler {
    private final PDFViewCtrl c;

    DownloadEventHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
        this.c = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (c.downloadListener != null) {
            c.downloadListener.a(msg.arg1, msg.arg2);
        }
    }
}
