package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;

// Posted by the renderer only.
final class ag extends Handler {
    ag(PDFViewCtrl ctrl) {
        super(Looper.getMainLooper());
    }
}
