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
	private Link a;
	private Paint b = new Paint();

	public LinkTool(PDFViewCtrl ctrl) {
		super(ctrl);
		this.b.setAntiAlias(true);
		this.b.setColor(Color.rgb(227, 112, 20));
	}

	@Override
	public final int a() {
		return 9;
	}

	@Override
	public final void a(Canvas canvas, Matrix matrix) {
		try {
			int count = this.a.m();
			float scrollX = this.i.getScrollX();
			float scrollY = this.i.getScrollY();
			for (int i = 0; i < count; i++) {
				soldebex.PDF.w quad = this.a.a(i);
				float minX = (float)Math.min(Math.min(Math.min(quad.a.a, quad.b.a), quad.c.a), quad.d.a);
				float minY = (float)Math.min(Math.min(Math.min(quad.a.b, quad.b.b), quad.c.b), quad.d.b);
				float maxX = (float)Math.max(Math.max(Math.max(quad.a.a, quad.b.a), quad.c.a), quad.d.a);
				float maxY = (float)Math.max(Math.max(Math.max(quad.a.b, quad.b.b), quad.c.b), quad.d.b);
				double[] topLeft = this.i.c(minX, maxY, this.l);
				float left = (float)topLeft[0] + scrollX;
				float top = (float)topLeft[1] + scrollY;
				double[] bottomRight = this.i.c(maxX, minY, this.l);
				float right = (float)bottomRight[0] + scrollX;
				float bottom = (float)bottomRight[1] + scrollY;

				this.b.setStyle(Paint.Style.FILL);
				this.b.setAlpha(128);
				canvas.drawRect(left, top, right, bottom, this.b);

				float diff = Math.min(right - left, bottom - top);
				this.b.setStyle(Paint.Style.STROKE);
				this.b.setStrokeWidth(Math.max(diff / 15.0F, 2.0F));
				this.b.setAlpha(255);
				canvas.drawRect(left, top, right, bottom, this.b);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final boolean a(MotionEvent event, int n) {
		this.j = 1;
		if (this.a != null) {
			try {
				this.i.a(true);
				int x = (int)(event.getX() + 0.5D);
				int y = (int)(event.getY() + 0.5D);
				if (d(x, y)) {
					Action action = this.a.l();
					int type = action.a();
					if (type == 5) {
						Obj uri = action.b().a("URI");
						if (uri != null) {
							String text = uri.g();
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(text));
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							this.i.getContext().startActivity(intent);
						}
					} else if (type == 0) {
						this.i.a(action);
					}
				}
				this.i.invalidate();
			} catch (Exception e) {
			} finally {
				this.i.e();
			}
		}
		return false;
	}

	@Override
	public final void f() {
		this.j = 1;
		if (this.a != null)
			try {
				String text;
				this.i.a(true);
				Action action = this.a.l();
				if (action != null) {
					int type = action.a();
					if (type == 5) {
						Obj uri = action.b().a("URI");
						if (uri != null) {
							text = uri.g();
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(text));
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							this.i.getContext().startActivity(intent);
						}
					} else if (type == 0) {
						this.i.a(action);
					}
					this.i.invalidate();
				}
			} catch (Exception e) {
			} finally {
				this.i.e();
			}
	}

	@Override
	public final boolean d(MotionEvent event) {
		if (this.k != null) {
			this.j = 9;
			try {
				this.i.a(true);
				this.a = new Link(this.k);
				this.i.invalidate();
			} catch (Exception e) {
			} finally {
				this.i.e();
			}
		} else {
			this.j = 1;
		}
		return false;
	}

	@Override
	public final boolean f(MotionEvent event) {
		if (this.k != null) {
			this.j = 9;
			try {
				this.i.a(true);
				this.a = new Link(this.k);
				this.i.invalidate();
			} catch (Exception e) {
			} finally {
				this.i.e();
			}
		} else {
			this.j = 1;
		}
		return false;
	}
}
