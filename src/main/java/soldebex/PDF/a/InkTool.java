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
	private Path u;
	private LinkedList v;

	public InkTool(PDFViewCtrl ctrl) {
		super(ctrl);
		this.j = 7;
		this.u = new Path();
		this.v = new LinkedList();
	}

	@Override
	public final int a() {
		return 7;
	}

	@Override
	public final void a(Canvas canvas, Matrix matrix) {
		canvas.drawPath(this.u, this.c);
	}

	@Override
	public final boolean a(MotionEvent event, int n) {
		this.j = 2;
		try {
			float scrollX = 0.0F; float scrollY = 0.0F;
			this.i.a(true);
			Rect rect = h();
			if (rect != null) {
				scrollX = this.i.getScrollX();
				scrollY = this.i.getScrollY();
				Ink ink = Ink.a(this.i.getDoc(), rect);
				ListIterator iterator = this.v.listIterator(0);
				soldebex.PDF.v pagePoint = new soldebex.PDF.v();
				int index = 0;
				while (iterator.hasNext()) {
					PointF point = (PointF)iterator.next();
					double[] converted = this.i.a(point.x - scrollX, point.y - scrollY, this.d);
					pagePoint.a = converted[0];
					pagePoint.b = converted[1];
					ink.a(0, index, pagePoint);
					index++;
				}

				soldebex.PDF.a_2 border = ink.g();
				border.a(this.f);
				ink.a(border);

				double r = Color.red(h) / 255.0;
				double g = Color.green(h) / 255.0;
				double b = Color.blue(h) / 255.0;
				double a = Color.alpha(h) / 255.0;

				ColorPt colorPt = new ColorPt(r, g, b);
				ink.a(colorPt, 3);
				ink.a(a);
				ink.i();

				this.i.getDoc().a(this.d).a(ink);
				this.k = ink;
				this.l = this.d;
				m();
				this.i.a(this.k, this.l);
			}
			this.j = 2;
		} catch (Exception e) {
		} finally {
			this.i.e();
		}
		this.i.m();
		return false;

	}

	@Override
	public final boolean c(MotionEvent event) {
		super.c(event);
		this.u.moveTo(this.a.x, this.a.y);
		this.v.add(new PointF(this.a.x, this.a.y));
		return false;
	}

	@Override
	public final boolean a(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
		float x = moveEvent.getX() + this.i.getScrollX();
		float y = moveEvent.getY() + this.i.getScrollY();
		this.u.lineTo(x, y);
		this.v.add(new PointF(x, y));
		this.a.x = Math.min(Math.min(x, this.a.x), this.a.x);
		this.a.y = Math.min(Math.min(y, this.a.y), this.a.y);
		this.b.x = Math.max(Math.max(x, this.b.x), this.b.x);
		this.b.y = Math.max(Math.max(y, this.b.y), this.b.y);
		float left = this.a.x - this.g;
		float right = this.b.x + this.g;
		float top = this.a.y - this.g;
		float bottom = this.b.y + this.g;
		this.i.invalidate((int)left, (int)top, (int)Math.ceil(right), (int)Math.ceil(bottom));
		return true;
	}
}
