package soldebex.PDF.a;

import android.view.MotionEvent;

import soldebex.PDF.Annot;
import soldebex.PDF.PDFViewCtrl;

// Default tool (pan; any mode without a tool of its own): a tap or long press on a link or a form field
// hands over to the link tool (9) or the form-fill tool (11).
final class DefaultTool extends Tool {
    private final int mode;

    /**
     * nextMode starts equal to mode, so the control stays in this mode until an annotation is
     * taken.
     */
    DefaultTool(PDFViewCtrl ctrl, int mode) {
        super(ctrl);
        this.mode = mode;
        this.nextMode = mode;
    }

    @Override
    public int a() {
        return mode;
    }

    @Override
    public boolean f(MotionEvent e) {
        return takeAnnotAt(e);
    }

    @Override
    public boolean d(MotionEvent e) {
        return takeAnnotAt(e);
    }

    private boolean takeAnnotAt(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        Annot annot = ctrl.a((int) x, (int) y);
        // Only valid annotations of type 1 or 19 are taken. Anything else leaves the state
        // unchanged.
        if (annot == null || !annot.isValid() || annot.getType() != 1 && annot.getType() != 19) {
            return false;
        }
        this.annot = annot;
        annotPage = ctrl.c(x, y);
        takeAnnotRect();
        nextMode = annot.getType() == 1 ? 9 : 11;
        return true;
    }
}
