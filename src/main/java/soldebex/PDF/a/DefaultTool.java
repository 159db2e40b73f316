package soldebex.PDF.a;

import android.view.MotionEvent;

import soldebex.PDF.Annot;
import soldebex.PDF.PDFViewCtrl;

// Default tool (pan; any mode without a tool of its own): a tap or long press on a link or a form field
// hands over to the link tool (9) or the form-fill tool (11).
final class DefaultTool extends Tool {
    private final int n;

    DefaultTool(PDFViewCtrl ctrl, int mode) {
        super(ctrl);
        this.n = mode;
        this.j = mode;
    }

    @Override
    public int a() {
        return n;
    }

    @Override
    public boolean f(MotionEvent e) {
        return h(e);
    }

    @Override
    public boolean d(MotionEvent e) {
        return h(e);
    }

    private boolean h(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        Annot annot = i.a((int) x, (int) y);
        if (annot == null || !annot.c() || annot.d() != 1 && annot.d() != 19) {
            return false;
        }
        k = annot;
        l = i.c(x, y);
        m();
        j = annot.d() == 1 ? 9 : 11;
        return true;
    }
}
