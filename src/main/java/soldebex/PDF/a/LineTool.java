/*
 * Draws a line from start to end during the drag. When the gesture ends, it creates a line
 * annotation over dragRectOnPage's rectangle with the tool's border width, colour and opacity,
 * adds it to the page, and makes it the current annotation with nextMode 2.
 */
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
		this.nextMode = 3;
	}

	@Override
	public final boolean a(MotionEvent event, int type) {
		this.nextMode = 2;
		try {
			this.ctrl.a(true);
			Rect rect = dragRectOnPage();
			if (rect != null) {
				Line line = Line.create(this.ctrl.getDoc(), rect);
				soldebex.PDF.BorderStyle border = line.getBorderStyle();
				border.setWidth(this.borderWidth);
				line.setBorderStyle(border);

				double r = Color.red(color) / 255.0;
				double g = Color.green(color) / 255.0;
				double b = Color.blue(color) / 255.0;
				double a = Color.alpha(color) / 255.0;
				ColorPt colorPt = new ColorPt(r, g, b);
				line.setColor(colorPt, 3);
				line.setOpacity(a);
				line.refreshAppearance();

				this.ctrl.getDoc().getPage(this.page).addAnnot(line);
				this.annot = line;
				this.annotPage = this.page;
				takeAnnotRect();
				this.ctrl.a(this.annot, this.annotPage);
			}
		} catch (Exception e) {
		} finally {
			this.ctrl.e();
		}
		this.ctrl.m();
		return false;

	}

	@Override
	public final int a() {
		return 3;
	}

	@Override
	public final void a(Canvas canvas, Matrix matrix) {
		canvas.drawLine(this.start.x, this.start.y, this.end.x, this.end.y, this.paint);
	}
}
