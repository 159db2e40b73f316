package soldebex.PDF.a;

import android.content.Intent;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
	private EditText editText = null;
	private double borderWidth = 0.0D;
	private Field field;
	private boolean multiline;

	public FormFillTool(PDFViewCtrl ctrl) {
		super(ctrl);
	}

	private void handleTap(MotionEvent event) {
		boolean redraw = false;
		int x = (int) (event.getX() + 0.5D);
		int y = (int) (event.getY() + 0.5D);
		if (this.annot != null) {
			this.nextMode = 11;
			try {
				this.ctrl.a(true);
				if (isOnAnnot(x, y)) {
					this.field = new Widget(this.annot).l();
					if ((this.field.b()) && (!this.field.a(0))) {
						int kind = this.field.c();
						if (kind == 1) {
							this.field.a(!this.field.f());
							Rect fieldRect = this.field.l();
							double[] start = this.ctrl.c(fieldRect.d(), fieldRect.e(), this.annotPage);
							double[] end = this.ctrl.c(fieldRect.f(), fieldRect.g(), this.annotPage);
							Rect updateRect = new Rect(start[0], start[1], end[0], end[1]);
							updateRect.b();
							this.ctrl.a(updateRect);
							redraw = true;
						} else if (kind == 2) {
							this.field.a(true);
							Rect fieldRect = this.field.l();
							double[] start = this.ctrl.c(fieldRect.d(), fieldRect.e(), this.annotPage);
							double[] end = this.ctrl.c(fieldRect.f(), fieldRect.g(), this.annotPage);
							Rect updateRect = new Rect(start[0], start[1], end[0], end[1]);
							updateRect.b();
							this.ctrl.a(updateRect);
							redraw = true;
						} else if (kind == 0) {
							Action action = new Link(this.annot).l();
							if (action != null) {
								int actionType = action.a();
								if (actionType == 5) {
									Obj uri = action.b().a("URI");
									if (uri != null) {
										String text = uri.g();
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
										intent.addCategory(Intent.CATEGORY_BROWSABLE);
										intent.setComponent(null);
										intent.setSelector(null);
										this.ctrl.getContext().startActivity(intent);
									}
								} else {
									this.ctrl.a(action);
								}
								this.ctrl.invalidate();
							}
							redraw = action != null;
						} else if (kind == 4) {
							if ((this.field.a(14)) || (this.field.a(17))) {
								new ChoiceFieldDialog(this.ctrl, this.annot, this.annotPage).show();
							}
						} else if (kind == 3) {
							if (!canEditInPlace()) {
								new TextFieldDialog(this.ctrl, this.annot, this.annotPage).show();
							}  else {
								try {
									if (this.field.b()) {
										int nChars = this.field.k();
										this.editText = new EditText(this.ctrl.getContext());
										soldebex.PDF.BorderStyle border = this.annot.g();
										Obj widget = this.annot.b();

										if ((widget.a("BS") == null) && (widget.a("Border") == null))
											border.setWidth(0.0);
										if ((border.getStyle() == 2) || (border.getStyle() == 3)) {
											border.setWidth(2.0D * border.getWidth());
										}
										this.borderWidth = border.getWidth();
										if (nChars >= 0) {
											InputFilter[] filters = { new InputFilter.LengthFilter(nChars) };
											this.editText.setFilters(filters);
										}
										this.multiline = this.field.a(7);
										this.editText.setSingleLine(!this.multiline);
										int alignment = this.field.j();
										if (alignment == 0)
											this.editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
										else if (alignment == 1)
											this.editText.setGravity(Gravity.CENTER);
										else if (alignment == 2) {
											this.editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
										}
										if (this.field.a(8)) {
											this.editText.setTransformationMethod(new PasswordTransformationMethod());
										}
										String text = this.field.e();
										this.editText.setText(text);
										layoutEditText();
										updateTextSize();
										applyColors();
										this.ctrl.addView(this.editText);
										this.editText.requestFocus();
									}
								} catch (PDFNetException e) {
									this.editText = null;
								}
							}
						}
					}
				} else {
					if (this.editText != null) {
						commitEditText();
						redraw = true;
					}
					this.annot = null;
					this.nextMode = 1;
				}
			} catch (Exception e) {
			} finally {
				this.ctrl.e();
			}
			if (redraw) {
				this.ctrl.m();
			}
		}
	}

	// true when the field's text would be large enough on screen to edit in place
	private boolean canEditInPlace()
	{
		boolean result = false;
		try
		{
			float size = 10.0F * (float)this.ctrl.getZoom();
			GState state = this.field.i();
			if (state != null)
			{
				float fontSize = (float)state.d();
				if (fontSize <= 0.0F) {
					double[] start = this.ctrl.c(this.annotRect.left + this.borderWidth, this.annotRect.bottom - this.borderWidth, this.annotPage);
					double[] end = this.ctrl.c(this.annotRect.right - this.borderWidth, this.annotRect.top + this.borderWidth, this.annotPage);
					size = (float)(Math.abs(start[1] - end[1]) / 2.5D);
				}
				else {
					size = fontSize * (float)this.ctrl.getZoom();
				}
			}

			if (pxToDp(size) > 12.0F) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public final void a(boolean changed, int left, int top, int right, int bottom) {
		if (this.annot != null)
			if (!this.ctrl.b(this.ctrl.getPagePresentationMode())) {
				if (this.annotPage != this.ctrl.getCurrentPage()) {
					if (this.editText != null) {
						commitEditText();
					}
					this.annot = null;
					this.nextMode = 1;
				} else if (this.editText != null)
					layoutEditText();
			} else {
				if (this.editText != null)
					layoutEditText();
			}
	}

	@Override
	public final int a() {
		return 11;
	}

	private void layoutEditText() {
		if (this.editText != null) {
			double[] start = this.ctrl.c(this.annotRect.left + this.borderWidth, this.annotRect.bottom - this.borderWidth, this.annotPage);
			double[] end = this.ctrl.c(this.annotRect.right - this.borderWidth, this.annotRect.top + this.borderWidth, this.annotPage);

			double d1 = start[0];
			double d2 = start[1];
			double d3 = end[0];
			double d4 = end[1];
			int sx = this.ctrl.getScrollX();
			int sy = this.ctrl.getScrollY();
			int left = (int)(sx + d1 + 0.5D);
			int top = (int)(sy + d2 + 0.5D);
			int right = (int)(d3 + left - d1 + 0.5D);
			int bottom = (int)(d4 + top - d2 + 0.5D);
			this.editText.layout(left, top, right, bottom);
		}
	}

	private void commitEditText() {
		try {
			this.ctrl.a(true);
			String text = this.editText.getText().toString();
			this.field.a(text);
			this.field.h();
			this.field.g();

			this.ctrl.a(this.annot, this.annotPage);
			InputMethodManager imm = (InputMethodManager) this.ctrl.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);

			this.ctrl.removeView(this.editText);
		} catch (Exception e) {
			this.ctrl.removeView(this.editText);
		} finally {
			this.annot = null;
			this.nextMode = 1;
			this.ctrl.e();
		}
	}

	private void updateTextSize() {
		try {
			float size = 10.0F * (float)this.ctrl.getZoom();
			GState state = this.field.i();
			if (state != null)
			{
				float fontSize = (float)state.d();
				if (fontSize <= 0.0F) {
					size = (float)(this.editText.getHeight() / 2.5D);
				}
				else {
					size = fontSize * (float)this.ctrl.getZoom();
				}
			}
			size = pxToDp(size);
			this.editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			if (!this.multiline) {
				int height = this.editText.getHeight();
				int lineHeight = this.editText.getLineHeight();
				int paddingLeft = this.editText.getPaddingLeft();
				int paddingRight = this.editText.getPaddingRight();
				int paddingTop = this.editText.getPaddingTop();
				int paddingBottom = this.editText.getPaddingBottom();
				int left = paddingLeft / 3;
				// spare height goes to the top in proportion to the existing vertical padding
				int top = (int)(paddingTop + (height - lineHeight - paddingTop - paddingBottom)
						* ((double) paddingTop / (paddingTop + paddingBottom)));
				int right = paddingRight;
				int bottom = paddingBottom;

				this.editText.setPadding(left, top, right, bottom);
			}
		} catch (PDFNetException e) {
		}
	}

	private void applyColors() {
		try {
			GState state = this.field.i();
			if (state != null) {
				ColorPt colorPt = state.b();
				colorPt = state.a().a(colorPt);
				int color = Color.argb(255,
						(int)Math.floor(255.0D * colorPt.a(0) + 0.5D),
						(int)Math.floor(255.0D * colorPt.a(1) + 0.5D),
						(int)Math.floor(255.0D * colorPt.a(2) + 0.5D));
				this.editText.setTextColor(color);
				colorPt = widgetBackground();
				if (colorPt != null) {
					color = Color.argb(255,
							(int)Math.floor(255.0D * colorPt.a(0) + 0.5D),
							(int)Math.floor(255.0D * colorPt.a(1) + 0.5D),
							(int)Math.floor(255.0D * colorPt.a(2) + 0.5D));
					this.editText.setBackgroundColor(color);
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
	private ColorPt widgetBackground() {
		ColorPt background = null;
		try {
			Obj annotObj = this.annot.b();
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
		handleTap(event);
		return false;
	}

	@Override
	public final boolean f(MotionEvent event) {
		handleTap(event);
		return false;
	}

	@Override
	public final boolean a(float x, float y) {
		if (this.editText != null) {
			this.editText.setVisibility(View.INVISIBLE);
		}
		return false;
	}

	@Override
	public final void f() {
		if (this.editText != null)
			;
		else
			this.nextMode = 1;
	}

	@Override
	public final void b(MotionEvent event) {
		if (this.editText != null) {
			layoutEditText();
			updateTextSize();
			this.editText.requestFocus();
		}
	}

	@Override
	public final boolean c(float x, float y) {
		if (this.editText != null) {
			layoutEditText();
			updateTextSize();
			this.editText.setVisibility(View.VISIBLE);
			this.editText.requestFocus();
		}
		return false;
	}

	@Override
	public final boolean b(float x, float y) {
		EditText editText = this.editText;
		return false;
	}

	@Override
	public final void a(int x, int y) {
		this.nextMode = 1;
		if ((this.annot != null) && (this.editText != null)) {
			commitEditText();
		}
	}

	@Override
	public final boolean a(MotionEvent event, int n) {
		if ((this.editText != null) && (n == 4))
			layoutEditText();
		return false;
	}

	@Override
	public final void c() {
		super.c();
		this.ctrl.removeView(this.editText);
	}
}
