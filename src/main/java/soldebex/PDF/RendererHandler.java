package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;

// Posted by the renderer only.
final class RendererHandler extends Handler {
    /**
     * Bound to the main looper: posted work runs on the UI thread.
     */
    RendererHandler(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
    }
}
