/*
 * Previews an ellipse inside the dragged box. When the gesture ends, it creates a circle
 * annotation over dragRectOnPage's rectangle with the tool's border width, colour and opacity,
 * then makes it the current annotation with nextMode 2.
 */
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
	private RectF oval;

	public OvalTool(PDFViewCtrl ctrl) {
		super(ctrl);
		this.nextMode = 6;
		this.oval = new RectF();
	}

	@Override
	public final int a() {
		return 6;
	}

	@Override
	public final void a(Canvas canvas, Matrix matrix) {
		float minX = Math.min(this.start.x, this.end.x);
		float maxX = Math.max(this.start.x, this.end.x);
		float minY = Math.min(this.start.y, this.end.y);
		float maxY = Math.max(this.start.y, this.end.y);
		float inset = this.strokeWidth / 2.0F;
		this.oval.set(minX + inset, minY + inset, maxX - inset, maxY - inset);
		canvas.drawArc(this.oval, 0.0F, 360.0F, false, this.paint);
	}

	@Override
	public final boolean a(MotionEvent event, int type) {
		this.nextMode = 2;
		try
		{
			this.ctrl.a(true);
			Rect rect = dragRectOnPage();
			if (rect != null) {
				Circle circle = Circle.create(this.ctrl.getDoc(), rect);
				soldebex.PDF.BorderStyle border = circle.getBorderStyle();
				border.setWidth(this.borderWidth);
				circle.setBorderStyle(border);

				double r = Color.red(color) / 255.0;
				double g = Color.green(color) / 255.0;
				double b = Color.blue(color) / 255.0;
				double a = Color.alpha(color) / 255.0;

				ColorPt colorPt = new ColorPt(r, g, b);
				circle.setColor(colorPt, 3);
				circle.setOpacity(a);
				circle.refreshAppearance();

				this.ctrl.getDoc().getPage(this.page).addAnnot(circle);
				this.annot = circle;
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
}
