package soldebex.PDF.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;

import soldebex.PDF.Annots.Line;
import soldebex.PDF.ColorPt;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Rect;

final class LineTool extends ShapeTool {
	public LineTool(PDFViewCtrl ctrl) {
		super(ctrl);
		this.j = 3;
	}

	@Override
	public final boolean a(MotionEvent event, int n) {
		this.j = 2;
		try {
			this.i.a(true);
			Rect rect = h();
			if (rect != null) {
				Line line = Line.a(this.i.getDoc(), rect);
				soldebex.PDF.a_2 border = line.g();
				border.a(this.f);
				line.a(border);

				double r = Color.red(h) / 255.0;
				double g = Color.green(h) / 255.0;
				double b = Color.blue(h) / 255.0;
				double a = Color.alpha(h) / 255.0;
				ColorPt colorPt = new ColorPt(r, g, b);
				line.a(colorPt, 3);
				line.a(a);
				line.i();

				this.i.getDoc().a(this.d).a(line);
				this.k = line;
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

	@Override
	public final int a() {
		return 3;
	}

	@Override
	public final void a(Canvas canvas, Matrix matrix) {
		canvas.drawLine(this.a.x, this.a.y, this.b.x, this.b.y, this.c);
	}
}
