package soldebex.PDF.a;

import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Rect;

// Shape tool base: a drag from start to end (canvas coordinates) on one page, drawn with the paint.
abstract class ShapeTool extends Tool {
    PointF start = new PointF(), end = new PointF();
    Paint paint = new Paint();
    int page;
    float borderWidth = 1.0F;
    float strokeWidth;
    int color = 0xFFFF0000;

    ShapeTool(PDFViewCtrl ctrl) {
        super(ctrl);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean c(MotionEvent e) {
        start.set(e.getX() + ctrl.getScrollX(), e.getY() + ctrl.getScrollY());
        end.set(start);
        // The page is taken once, at the press point, and the whole shape is mapped onto it.
        page = ctrl.c(e.getX(), e.getY());
        // Stroke width in pixels follows the zoom at press, e.g. border 1.0 at zoom 2.0 gives 2
        // px.
        strokeWidth = (float) (borderWidth * ctrl.getZoom());
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        return true;
    }

    @Override
    public boolean a(MotionEvent e1, MotionEvent e2, float x, float y) {
        end.set(e2.getX() + ctrl.getScrollX(), e2.getY() + ctrl.getScrollY());
        ctrl.invalidate();
        return true;
    }

    /** The dragged box in page coordinates, or null when it is empty or off the pages. */
    Rect dragRectOnPage() {
        if (page < 1 || start.equals(end.x, end.y)) {
            return null;
        }
        float scrollX = ctrl.getScrollX();
        float scrollY = ctrl.getScrollY();
        // Canvas coordinates minus scroll give screen points again for ctrl.a.
        double[] p1 = ctrl.a(start.x - scrollX, start.y - scrollY, page);
        double[] p2 = ctrl.a(end.x - scrollX, end.y - scrollY, page);
        Rect rect = new Rect(p1[0], p1[1], p2[0], p2[1]);
        rect.normalize();
        return rect;
    }
}
