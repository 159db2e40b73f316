package soldebex.PDF.a;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Action;
import soldebex.PDF.Annots.Link;
import soldebex.PDF.Annots.Widget;
import soldebex.PDF.ColorPt;
import soldebex.PDF.ColorSpace;
import soldebex.PDF.Field;
import soldebex.PDF.Font;
import soldebex.PDF.GState;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Rect;
import soldebex.SDF.Obj;

final class FormFillTool extends Tool {
	private EditText b = null;
	private double d = 0.0D;
	private Field a;
	private boolean c;

	public FormFillTool(PDFViewCtrl ctrl) {
		super(ctrl);
	}

	private void h(MotionEvent event) {
		boolean redraw = false;
		int x = (int) (event.getX() + 0.5D);
		int y = (int) (event.getY() + 0.5D);
		if (this.k != null) {
			this.j = 11;
			try {
				this.i.a(true);
				if (d(x, y)) {
					this.a = new Widget(this.k).l();
					if ((this.a.b()) && (!this.a.a(0))) {
						int kind = this.a.c();
						if (kind == 1) {
							this.a.a(!this.a.f());
							Rect fieldRect = this.a.l();
							double[] start = this.i.c(fieldRect.d(), fieldRect.e(), this.l);
							double[] end = this.i.c(fieldRect.f(), fieldRect.g(), this.l);
							Rect updateRect = new Rect(start[0], start[1], end[0], end[1]);
							updateRect.b();
							this.i.a(updateRect);
							redraw = true;
						} else if (kind == 2) {
							this.a.a(true);
							Rect fieldRect = this.a.l();
							double[] start = this.i.c(fieldRect.d(), fieldRect.e(), this.l);
							double[] end = this.i.c(fieldRect.f(), fieldRect.g(), this.l);
							Rect updateRect = new Rect(start[0], start[1], end[0], end[1]);
							updateRect.b();
							this.i.a(updateRect);
							redraw = true;
						} else if (kind == 0) {
							Action action = new Link(this.k).l();
							if (action != null) {
								int actionType = action.a();
								if (actionType == 5) {
									Obj uri = action.b().a("URI");
									if (uri != null) {
										String text = uri.g();
										Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(text));
										intent.addCategory(Intent.CATEGORY_BROWSABLE);
										intent.setComponent(null);
										intent.setSelector(null);
										this.i.getContext().startActivity(intent);
									}
								} else {
									this.i.a(action);
								}
								this.i.invalidate();
							}
							redraw = action != null;
						} else if (kind == 4) {
							if ((this.a.a(14)) || (this.a.a(17))) {
								new ChoiceFieldDialog(this.i, this.k, this.l).show();
							}
						} else if (kind == 3) {
							if (!h()) {
								new TextFieldDialog(this.i, this.k, this.l).show();
							}  else {
								try {
									if (this.a.b()) {
										int nChars = this.a.k();
										this.b = new EditText(this.i.getContext());
										soldebex.PDF.a_2 border = this.k.g();
										Obj widget = this.k.b();

										if ((widget.a("BS") == null) && (widget.a("Border") == null))
											border.a(0.0);
										if ((border.b() == 2) || (border.b() == 3)) {
											border.a(2.0D * border.c());
										}
										this.d = border.c();
										if (nChars >= 0) {
											InputFilter[] filters = { new InputFilter.LengthFilter(nChars) };
											this.b.setFilters(filters);
										}
										this.c = this.a.a(7);
										this.b.setSingleLine(!this.c);
										int alignment = this.a.j();
										if (alignment == 0)
											this.b.setGravity(19);
										else if (alignment == 1)
											this.b.setGravity(17);
										else if (alignment == 2) {
											this.b.setGravity(21);
										}
										if (this.a.a(8)) {
											this.b.setTransformationMethod(new PasswordTransformationMethod());
										}
										String text = this.a.e();
										this.b.setText(text);
										r();
										o();
										p();
										this.i.addView(this.b);
										this.b.requestFocus();
									}
								} catch (PDFNetException e) {
									this.b = null;
								}
							}
						}
					}
				} else {
					if (this.b != null) {
						s();
						redraw = true;
					}
					this.k = null;
					this.j = 1;
				}
			} catch (Exception e) {
			} finally {
				this.i.e();
			}
			if (redraw) {
				this.i.m();
			}
		}
	}

	// true when the field's text would be large enough on screen to edit in place
	private boolean h()
	{
		boolean result = false;
		try
		{
			float size = 10.0F * (float)this.i.getZoom();
			GState state = this.a.i();
			if (state != null)
			{
				float fontSize = (float)state.d();
				if (fontSize <= 0.0F) {
					double[] start = this.i.c(this.m.left + this.d, this.m.bottom - this.d, this.l);
					double[] end = this.i.c(this.m.right - this.d, this.m.top + this.d, this.l);
					size = (float)(Math.abs(start[1] - end[1]) / 2.5D);
				}
				else {
					size = fontSize * (float)this.i.getZoom();
				}
			}

			if (a(size) > 12.0F) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public final void a(boolean changed, int left, int top, int right, int bottom) {
		if (this.k != null)
			if (!this.i.b(this.i.getPagePresentationMode())) {
				if (this.l != this.i.getCurrentPage()) {
					if (this.b != null) {
						s();
					}
					this.k = null;
					this.j = 1;
				} else if (this.b != null)
					r();
			} else {
				if (this.b != null)
					r();
			}
	}

	@Override
	public final int a() {
		return 11;
	}

	private void r() {
		if (this.b != null) {
			double[] start = this.i.c(this.m.left + this.d, this.m.bottom - this.d, this.l);
			double[] end = this.i.c(this.m.right - this.d, this.m.top + this.d, this.l);

			double d1 = start[0];
			double d2 = start[1];
			double d3 = end[0];
			double d4 = end[1];
			int sx = this.i.getScrollX();
			int sy = this.i.getScrollY();
			int left = (int)(sx + d1 + 0.5D);
			int top = (int)(sy + d2 + 0.5D);
			int right = (int)(d3 + left - d1 + 0.5D);
			int bottom = (int)(d4 + top - d2 + 0.5D);
			this.b.layout(left, top, right, bottom);
		}
	}

	private void s() {
		try {
			this.i.a(true);
			String text = this.b.getText().toString();
			this.a.a(text);
			this.a.h();
			this.a.g();

			this.i.a(this.k, this.l);
			InputMethodManager imm = (InputMethodManager) this.i.getContext().getSystemService("input_method");
			imm.hideSoftInputFromWindow(this.b.getWindowToken(), 0);

			this.i.removeView(this.b);
		} catch (Exception e) {
			this.i.removeView(this.b);
		} finally {
			this.k = null;
			this.j = 1;
			this.i.e();
		}
	}

	private void o() {
		try {
			float size = 10.0F * (float)this.i.getZoom();
			GState state = this.a.i();
			if (state != null)
			{
				float fontSize = (float)state.d();
				if (fontSize <= 0.0F) {
					size = (float)(this.b.getHeight() / 2.5D);
				}
				else {
					size = fontSize * (float)this.i.getZoom();
				}
			}
			size = a(size);
			this.b.setTextSize(1, size);
			if (!this.c) {
				int height = this.b.getHeight();
				int lineHeight = this.b.getLineHeight();
				int paddingLeft = this.b.getPaddingLeft();
				int paddingRight = this.b.getPaddingRight();
				int paddingTop = this.b.getPaddingTop();
				int paddingBottom = this.b.getPaddingBottom();
				int left = paddingLeft / 3;
				// spare height goes to the top in proportion to the existing vertical padding
				int top = (int)(paddingTop + (height - lineHeight - paddingTop - paddingBottom)
						* ((double) paddingTop / (paddingTop + paddingBottom)));
				int right = paddingRight;
				int bottom = paddingBottom;

				this.b.setPadding(left, top, right, bottom);
			}
		} catch (PDFNetException e) {
		}
	}

	private void p() {
		try {
			GState state = this.a.i();
			if (state != null) {
				ColorPt colorPt = state.b();
				colorPt = state.a().a(colorPt);
				int color = Color.argb(255,
						(int)Math.floor(255.0D * colorPt.a(0) + 0.5D),
						(int)Math.floor(255.0D * colorPt.a(1) + 0.5D),
						(int)Math.floor(255.0D * colorPt.a(2) + 0.5D));
				this.b.setTextColor(color);
				colorPt = q();
				if (colorPt != null) {
					color = Color.argb(255,
							(int)Math.floor(255.0D * colorPt.a(0) + 0.5D),
							(int)Math.floor(255.0D * colorPt.a(1) + 0.5D),
							(int)Math.floor(255.0D * colorPt.a(2) + 0.5D));
					this.b.setBackgroundColor(color);
				}
				Font font = state.c();
				if (font != null)
				{
					String family = font.b();
					if ((family == null) || (family.length() == 0)) {
						family = "Times";
					}
					String name = font.a();
					if ((name == null) || (name.length() == 0)) {
						name = "Times New Roman";
					}

					if (!family.contains("Times")) {
						name.contains("Times");
					}
				}
			}
		} catch (PDFNetException e) {
		}
	}

	// background colour from the widget's MK/BG entry, read as gray, RGB or CMYK by component count
	private ColorPt q() {
		ColorPt background = null;
		try {
			Obj annotObj = this.k.b();
			Obj appearance = annotObj.a("MK");
			if (appearance != null) {
				Obj bg = appearance.a("BG");
				if ((bg != null) && (bg.c())) {
					int count = (int)bg.d();
					if (count == 1) {
						Obj gray = bg.a(0);
						if (gray.a()) {
							background = new ColorPt(gray.e(), gray.e(), gray.e());
						}
					} else if (count == 3) {
						Obj red = bg.a(0);
						Obj green = bg.a(1);
						Obj blue = bg.a(2);
						if ((red.a()) && (green.a()) && (blue.a()))
							background = new ColorPt(red.e(), green.e(), blue.e());
					} else {
						if (count == 4) {
							Obj cyan = bg.a(0);
							Obj magenta = bg.a(1);
							Obj yellow = bg.a(2);
							Obj black = bg.a(3);
							if ((cyan.a()) && (magenta.a()) && (yellow.a()) && (black.a())) {
								ColorPt cmyk = new ColorPt(cyan.e(), magenta.e(), yellow.e(), black.e());
								background = ColorSpace.a().a(cmyk);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return background;
	}

	@Override
	public final boolean d(MotionEvent event) {
		h(event);
		return false;
	}

	@Override
	public final boolean f(MotionEvent event) {
		h(event);
		return false;
	}

	@Override
	public final boolean a(float x, float y) {
		if (this.b != null) {
			this.b.setVisibility(4);
		}
		return false;
	}

	@Override
	public final void f() {
		if (this.b != null)
			;
		else
			this.j = 1;
	}

	@Override
	public final void b(MotionEvent event) {
		if (this.b != null) {
			r();
			o();
			this.b.requestFocus();
		}
	}

	@Override
	public final boolean c(float x, float y) {
		if (this.b != null) {
			r();
			o();
			this.b.setVisibility(0);
			this.b.requestFocus();
		}
		return false;
	}

	@Override
	public final boolean b(float x, float y) {
		EditText editText = this.b;
		return false;
	}

	@Override
	public final void a(int x, int y) {
		this.j = 1;
		if ((this.k != null) && (this.b != null)) {
			s();
		}
	}

	@Override
	public final boolean a(MotionEvent event, int n) {
		if ((this.b != null) && (n == 4))
			r();
		return false;
	}

	@Override
	public final void c() {
		super.c();
		this.i.removeView(this.b);
	}
}
