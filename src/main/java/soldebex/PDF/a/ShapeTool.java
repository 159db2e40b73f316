package soldebex.PDF.a;

import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Rect;

// Shape tool base: a drag from a to b (canvas coordinates) on page d, drawn with paint c.
abstract class ShapeTool extends Tool {
    PointF a = new PointF(), b = new PointF();
    Paint c = new Paint();
    int d;
    float f = 1.0F;
    float g;
    int h = 0xFFFF0000;

    ShapeTool(PDFViewCtrl ctrl) {
        super(ctrl);
        c.setAntiAlias(true);
        c.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean c(MotionEvent e) {
        a.set(e.getX() + i.getScrollX(), e.getY() + i.getScrollY());
        b.set(a);
        d = i.c(e.getX(), e.getY());
        g = (float) (f * i.getZoom());
        c.setColor(h);
        c.setStrokeWidth(g);
        return true;
    }

    @Override
    public boolean a(MotionEvent e1, MotionEvent e2, float x, float y) {
        b.set(e2.getX() + i.getScrollX(), e2.getY() + i.getScrollY());
        i.invalidate();
        return true;
    }

    /** The dragged box in page coordinates, or null when it is empty or off the pages. */
    Rect h() {
        if (d < 1 || a.equals(b.x, b.y)) {
            return null;
        }
        float scrollX = i.getScrollX();
        float scrollY = i.getScrollY();
        double[] p1 = i.a(a.x - scrollX, a.y - scrollY, d);
        double[] p2 = i.a(b.x - scrollX, b.y - scrollY, d);
        Rect rect = new Rect(p1[0], p1[1], p2[0], p2[1]);
        rect.b();
        return rect;
    }
}
