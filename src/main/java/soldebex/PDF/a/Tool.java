/*
 * Base of the tools. It holds the control, the mode that b() reports to switch to (1 until a
 * subclass changes it), and the annotation a tool works on, with its page and its rectangle in
 * page coordinates. Every event method of the tool interface returns false or does nothing, so a
 * subclass overrides only what it handles. The tool manager copies annot, annotPage and annotRect
 * from the old tool to the new one, so the annotation carries over a mode switch.
 */
package soldebex.PDF.a;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import soldebex.PDF.Annot;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Rect;

// Tool base: the control, the next mode, and the annotation the tool works on, with its page and its page rectangle.
abstract class Tool implements soldebex.PDF.i {
    protected PDFViewCtrl ctrl;
    int nextMode = 1;
    Annot annot;
    int annotPage;
    RectF annotRect;

    Tool(PDFViewCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public int b() {
        return nextMode;
    }

    /** True when the screen point is on the annotation. */
    protected boolean isOnAnnot(float x, float y) {
        // The annotation and its rectangle must both be taken first with takeAnnotRect; until
        // then, no point is on the annotation.
        if (annot == null || annotRect == null) {
            return false;
        }
        // The point is mapped by ctrl.a for annotPage and then tested against annotRect.
        double[] pt = ctrl.a(x, y, annotPage);
        return annotRect.contains((float) pt[0], (float) pt[1]);
    }

    /** Screen pixels to dp. */
    protected float pxToDp(float px) {
        // Divides by the display density: 30 px at density 1.5 gives 20 dp.
        return px / ctrl.getContext().getResources().getDisplayMetrics().density;
    }

    /** Takes the annotation's rectangle. */
    protected void takeAnnotRect() {
        Rect r = annot.getRect();
        // Taking min and max per axis orders the corners whichever one the annotation lists first:
        // x1 = 200, x2 = 100 gives left 100 and right 200.
        annotRect = new RectF((float) Math.min(r.getX1(), r.getX2()), (float) Math.min(r.getY1(), r.getY2()),
                (float) Math.max(r.getX1(), r.getX2()), (float) Math.max(r.getY1(), r.getY2()));
    }

    @Override
    public void c() {
        // The tool manager calls this on the old tool when it replaces it; the repaint clears what
        // that tool drew.
        ctrl.invalidate();
    }

    @Override
    public boolean b(float x, float y) { return false; }

    @Override
    public boolean a(float x, float y) { return false; }

    @Override
    public boolean c(float x, float y) { return false; }

    @Override
    public boolean a(MotionEvent e) { return false; }

    @Override
    public void b(MotionEvent e) { }

    @Override
    public boolean d(MotionEvent e) { return false; }

    @Override
    public boolean f(MotionEvent e) { return false; }

    @Override
    public boolean a(MotionEvent e, int type) { return false; }

    @Override
    public boolean g(MotionEvent e) { return false; }

    @Override
    public boolean a(MotionEvent e1, MotionEvent e2, float x, float y) { return false; }

    @Override
    public boolean e(MotionEvent e) { return false; }

    @Override
    public boolean c(MotionEvent e) { return false; }

    @Override
    public void e() { }

    @Override
    public boolean d() { return false; }

    @Override
    public void a(boolean changed, int left, int top, int right, int bottom) { }

    @Override
    public void a(Canvas canvas, Matrix matrix) { }

    @Override
    public void a(int oldPage, int newPage) { }

    @Override
    public void f() { }

    @Override
    public void a(Object custom) { }
}
