/*
 * Records a freehand stroke and, when the gesture ends, turns it into an ink annotation on the
 * page. The drag handler extends path, which a(Canvas, Matrix) draws, and appends to points; both
 * use scrolled view coordinates. It also widens start and end into the stroke's bounding box. The
 * end handler converts each point back and stores it in the annotation, along with the tool's
 * colour, opacity and border width.
 */
package soldebex.PDF.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.ListIterator;

import soldebex.PDF.Annots.Ink;
import soldebex.PDF.ColorPt;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Rect;

final  class InkTool extends ShapeTool {
	private Path path;
	/**
	 * PointF entries in scrolled view coordinates, in the order they were drawn.
	 */
	private LinkedList points;

	public InkTool(PDFViewCtrl ctrl) {
		super(ctrl);
		this.nextMode = 7;
		this.path = new Path();
		this.points = new LinkedList();
	}

	@Override
	public final int a() {
		return 7;
	}

	@Override
	public final void a(Canvas canvas, Matrix matrix) {
		canvas.drawPath(this.path, this.paint);
	}

	/**
	 * Subtracts the scroll offsets from each stored point before ctrl.a, undoing the offset added
	 * when the point was recorded. All points go into path 0 at consecutive indices. The RGB
	 * channels become the colour and alpha becomes the opacity, e.g. alpha 128 gives about 0.50.
	 */
	@Override
	public final boolean a(MotionEvent event, int type) {
		this.nextMode = 2;
		try {
			float scrollX = 0.0F; float scrollY = 0.0F;
			this.ctrl.a(true);
			Rect rect = dragRectOnPage();
			if (rect != null) {
				scrollX = this.ctrl.getScrollX();
				scrollY = this.ctrl.getScrollY();
				Ink ink = Ink.create(this.ctrl.getDoc(), rect);
				ListIterator iterator = this.points.listIterator(0);
				soldebex.PDF.Point pagePoint = new soldebex.PDF.Point();
				int index = 0;
				while (iterator.hasNext()) {
					PointF point = (PointF)iterator.next();
					double[] converted = this.ctrl.a(point.x - scrollX, point.y - scrollY, this.page);
					pagePoint.x = converted[0];
					pagePoint.y = converted[1];
					ink.setPoint(0, index, pagePoint);
					index++;
				}

				soldebex.PDF.BorderStyle border = ink.getBorderStyle();
				border.setWidth(this.borderWidth);
				ink.setBorderStyle(border);

				double r = Color.red(color) / 255.0;
				double g = Color.green(color) / 255.0;
				double b = Color.blue(color) / 255.0;
				double a = Color.alpha(color) / 255.0;

				ColorPt colorPt = new ColorPt(r, g, b);
				ink.setColor(colorPt, 3);
				ink.setOpacity(a);
				ink.refreshAppearance();

				this.ctrl.getDoc().getPage(this.page).addAnnot(ink);
				this.annot = ink;
				this.annotPage = this.page;
				takeAnnotRect();
				this.ctrl.a(this.annot, this.annotPage);
			}
			this.nextMode = 2;
		} catch (Exception e) {
		} finally {
			this.ctrl.e();
		}
		this.ctrl.m();
		return false;

	}

	/**
	 * Starts both path and the point list at start, so a gesture without a drag still leaves one
	 * point.
	 */
	@Override
	public final boolean c(MotionEvent event) {
		super.c(event);
		this.path.moveTo(this.start.x, this.start.y);
		this.points.add(new PointF(this.start.x, this.start.y));
		return false;
	}

	@Override
	public final boolean a(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
		float x = moveEvent.getX() + this.ctrl.getScrollX();
		float y = moveEvent.getY() + this.ctrl.getScrollY();
		this.path.lineTo(x, y);
		this.points.add(new PointF(x, y));
		this.start.x = Math.min(Math.min(x, this.start.x), this.start.x);
		this.start.y = Math.min(Math.min(y, this.start.y), this.start.y);
		this.end.x = Math.max(Math.max(x, this.end.x), this.end.x);
		this.end.y = Math.max(Math.max(y, this.end.y), this.end.y);
		float left = this.start.x - this.strokeWidth;
		float right = this.end.x + this.strokeWidth;
		float top = this.start.y - this.strokeWidth;
		float bottom = this.end.y + this.strokeWidth;
		this.ctrl.invalidate((int)left, (int)top, (int)Math.ceil(right), (int)Math.ceil(bottom));
		return true;
	}
}
