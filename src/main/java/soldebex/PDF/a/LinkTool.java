/*
 * Highlights a tapped link and runs its action. d and f(MotionEvent) wrap annot in a Link and set
 * nextMode to 9, the value a() returns; a(Canvas, Matrix) then fills and outlines each of the
 * link's quad points. Releasing on the link, or the f() callback, runs the action: a type 5
 * action's URI opens with an ACTION_VIEW intent and a type 0 action goes to ctrl.a. Both paths
 * reset nextMode to 1.
 */
package soldebex.PDF.a;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;

import soldebex.PDF.Action;
import soldebex.PDF.Annots.Link;
import soldebex.PDF.PDFViewCtrl;
import soldebex.SDF.Obj;

final class LinkTool extends Tool {
	/**
	 * Set from annot by d or f(MotionEvent) and read by drawing and the action handlers; while it
	 * is null, those do nothing.
	 */
	private Link link;
	private Paint paint = new Paint();

	public LinkTool(PDFViewCtrl ctrl) {
		super(ctrl);
		this.paint.setAntiAlias(true);
		this.paint.setColor(Color.rgb(227, 112, 20));
	}

	@Override
	public final int a() {
		return 9;
	}

	/**
	 * Each quad's bounding box is mapped through ctrl.c by its (minX, maxY) and (maxX, minY)
	 * corners and shifted by scroll. Paint is reset on every pass: a half-alpha fill, then an
	 * opaque outline whose width is the shorter side over 15 but at least 2. E.g. a 150 by 90 box
	 * gets 6 and a 60 by 20 box gets 2.
	 */
	@Override
	public final void a(Canvas canvas, Matrix matrix) {
		try {
			int count = this.link.getQuadPointCount();
			float scrollX = this.ctrl.getScrollX();
			float scrollY = this.ctrl.getScrollY();
			for (int i = 0; i < count; i++) {
				soldebex.PDF.QuadPoint quad = this.link.getQuadPoint(i);
				float minX = (float)Math.min(Math.min(Math.min(quad.p1.x, quad.p2.x), quad.p3.x), quad.p4.x);
				float minY = (float)Math.min(Math.min(Math.min(quad.p1.y, quad.p2.y), quad.p3.y), quad.p4.y);
				float maxX = (float)Math.max(Math.max(Math.max(quad.p1.x, quad.p2.x), quad.p3.x), quad.p4.x);
				float maxY = (float)Math.max(Math.max(Math.max(quad.p1.y, quad.p2.y), quad.p3.y), quad.p4.y);
				double[] topLeft = this.ctrl.c(minX, maxY, this.annotPage);
				float left = (float)topLeft[0] + scrollX;
				float top = (float)topLeft[1] + scrollY;
				double[] bottomRight = this.ctrl.c(maxX, minY, this.annotPage);
				float right = (float)bottomRight[0] + scrollX;
				float bottom = (float)bottomRight[1] + scrollY;

				this.paint.setStyle(Paint.Style.FILL);
				this.paint.setAlpha(128);
				canvas.drawRect(left, top, right, bottom, this.paint);

				float diff = Math.min(right - left, bottom - top);
				this.paint.setStyle(Paint.Style.STROKE);
				this.paint.setStrokeWidth(Math.max(diff / 15.0F, 2.0F));
				this.paint.setAlpha(255);
				canvas.drawRect(left, top, right, bottom, this.paint);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final boolean a(MotionEvent event, int upType) {
		this.nextMode = 1;
		if (this.link != null) {
			try {
				this.ctrl.a(true);
				int x = (int)(event.getX() + 0.5D);
				int y = (int)(event.getY() + 0.5D);
				if (isOnAnnot(x, y)) {
					Action action = this.link.getAction();
					int type = action.getType();
					if (type == 5) {
						Obj uri = action.getDict().get("URI");
						if (uri != null) {
							String text = uri.getString();
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							this.ctrl.getContext().startActivity(intent);
						}
					} else if (type == 0) {
						this.ctrl.a(action);
					}
				}
				this.ctrl.invalidate();
			} catch (Exception e) {
			} finally {
				this.ctrl.e();
			}
		}
		return false;
	}

	@Override
	public final void f() {
		this.nextMode = 1;
		if (this.link != null)
			try {
				String text;
				this.ctrl.a(true);
				Action action = this.link.getAction();
				if (action != null) {
					int type = action.getType();
					if (type == 5) {
						Obj uri = action.getDict().get("URI");
						if (uri != null) {
							text = uri.getString();
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							this.ctrl.getContext().startActivity(intent);
						}
					} else if (type == 0) {
						this.ctrl.a(action);
					}
					this.ctrl.invalidate();
				}
			} catch (Exception e) {
			} finally {
				this.ctrl.e();
			}
	}

	@Override
	public final boolean d(MotionEvent event) {
		if (this.annot != null) {
			this.nextMode = 9;
			try {
				this.ctrl.a(true);
				this.link = new Link(this.annot);
				this.ctrl.invalidate();
			} catch (Exception e) {
			} finally {
				this.ctrl.e();
			}
		} else {
			this.nextMode = 1;
		}
		return false;
	}

	@Override
	public final boolean f(MotionEvent event) {
		if (this.annot != null) {
			this.nextMode = 9;
			try {
				this.ctrl.a(true);
				this.link = new Link(this.annot);
				this.ctrl.invalidate();
			} catch (Exception e) {
			} finally {
				this.ctrl.e();
			}
		} else {
			this.nextMode = 1;
		}
		return false;
	}
}
