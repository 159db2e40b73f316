package soldebex.PDF.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import soldebex.PDF.Annots.Circle;
import soldebex.PDF.ColorPt;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Rect;

final class OvalTool extends ShapeTool {
	private RectF u;

	public OvalTool(PDFViewCtrl ctrl) {
		super(ctrl);
		this.j = 6;
		this.u = new RectF();
	}

	@Override
	public final int a() {
		return 6;
	}

	@Override
	public final void a(Canvas canvas, Matrix matrix) {
		float minX = Math.min(this.a.x, this.b.x);
		float maxX = Math.max(this.a.x, this.b.x);
		float minY = Math.min(this.a.y, this.b.y);
		float maxY = Math.max(this.a.y, this.b.y);
		float inset = this.g / 2.0F;
		this.u.set(minX + inset, minY + inset, maxX - inset, maxY - inset);
		canvas.drawArc(this.u, 0.0F, 360.0F, false, this.c);
	}

	@Override
	public final boolean a(MotionEvent event, int n) {
		this.j = 2;
		try
		{
			this.i.a(true);
			Rect rect = h();
			if (rect != null) {
				Circle circle = Circle.a(this.i.getDoc(), rect);
				soldebex.PDF.a_2 border = circle.g();
				border.a(this.f);
				circle.a(border);

				double r = Color.red(h) / 255.0;
				double g = Color.green(h) / 255.0;
				double b = Color.blue(h) / 255.0;
				double a = Color.alpha(h) / 255.0;

				ColorPt colorPt = new ColorPt(r, g, b);
				circle.a(colorPt, 3);
				circle.a(a);
				circle.i();

				this.i.getDoc().a(this.d).a(circle);
				this.k = circle;
				this.l = this.d;
				m();
				this.i.a(this.k, this.l);
			}
		} catch (Exception e) {
		} finally {
			this.i.e();
		}
		this.i.m();
		return false;
	}
}
