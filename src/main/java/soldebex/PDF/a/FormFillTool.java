/*
 * Lets the user fill in form widgets by tapping them. handleTap reads the tapped widget's field
 * and acts by field type: it toggles or sets a boolean value, runs a link action, opens a choice
 * or text dialog, or lays an EditText over the field. The overlay's state lives in editText,
 * field, borderWidth and multiline. layoutEditText, updateTextSize and applyColors size and style
 * the overlay from annotRect and the field's graphics state, and the overridden callbacks keep it
 * placed, hidden or shown. Any path that ends an open edit calls commitEditText, which writes the
 * text back, removes the overlay and resets annot and nextMode.
 */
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
	/**
	 * Non-null only while an in-place editor is attached to ctrl; most callbacks below test it to
	 * decide whether there is anything to lay out, show or commit.
	 */
	private EditText editText = null;
	/**
	 * Inset in page units applied to every side of annotRect when placing the editor and when
	 * estimating auto-sized text; doubled for border styles 2 and 3.
	 */
	private double borderWidth = 0.0D;
	private Field field;
	/**
	 * Copied from field flag 7 when the editor is built; only single-line editors get their
	 * padding reworked in updateTextSize.
	 */
	private boolean multiline;

	public FormFillTool(PDFViewCtrl ctrl) {
		super(ctrl);
	}

	/**
	 * Acts only while annot is set, and rounds touch coordinates to the nearest pixel, e.g. 12.6
	 * becomes 13. A tap inside the annotation acts on the widget's field unless the field is
	 * invalid or has flag 0 set. Every path that reaches ctrl.a(true) reaches ctrl.e() through
	 * finally, and ctrl.m() follows only when redraw was set.
	 */
	private void handleTap(MotionEvent event) {
		boolean redraw = false;
		int x = (int) (event.getX() + 0.5D);
		int y = (int) (event.getY() + 0.5D);
		if (this.annot != null) {
			// Stays 11, the value a() returns, while the tap lands on the annotation; the outside
			// branch replaces it with 1.
			this.nextMode = 11;
			try {
				this.ctrl.a(true);
				if (isOnAnnot(x, y)) {
					this.field = new Widget(this.annot).getField();
					if ((this.field.isValid()) && (!this.field.getFlag(0))) {
						int kind = this.field.getType();
						if (kind == 1) {
							// Type 1 flips the boolean value. The field rectangle's corners then
							// go through ctrl.c and are normalized so they are ordered before the
							// area is passed to ctrl.a.
							this.field.setValue(!this.field.getValueAsBool());
							Rect fieldRect = this.field.getRect();
							double[] start = this.ctrl.c(fieldRect.getX1(), fieldRect.getY1(), this.annotPage);
							double[] end = this.ctrl.c(fieldRect.getX2(), fieldRect.getY2(), this.annotPage);
							Rect updateRect = new Rect(start[0], start[1], end[0], end[1]);
							updateRect.normalize();
							this.ctrl.a(updateRect);
							redraw = true;
						} else if (kind == 2) {
							// Type 2 always sets true rather than toggling, so tapping again
							// leaves it set; the same rectangle update follows.
							this.field.setValue(true);
							Rect fieldRect = this.field.getRect();
							double[] start = this.ctrl.c(fieldRect.getX1(), fieldRect.getY1(), this.annotPage);
							double[] end = this.ctrl.c(fieldRect.getX2(), fieldRect.getY2(), this.annotPage);
							Rect updateRect = new Rect(start[0], start[1], end[0], end[1]);
							updateRect.normalize();
							this.ctrl.a(updateRect);
							redraw = true;
						} else if (kind == 0) {
							// Type 0 treats the annotation as a link. A type 5 action opens its
							// URI entry with an ACTION_VIEW intent limited to browsable targets,
							// with component and selector cleared; any other action goes to
							// ctrl.a. redraw is set only when an action exists.
							Action action = new Link(this.annot).getAction();
							if (action != null) {
								int actionType = action.getType();
								if (actionType == 5) {
									Obj uri = action.getDict().get("URI");
									if (uri != null) {
										String text = uri.getString();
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
							// Type 4 opens a dialog only when flag 14 or 17 is set; otherwise the
							// tap does nothing.
							if ((this.field.getFlag(14)) || (this.field.getFlag(17))) {
								new ChoiceFieldDialog(this.ctrl, this.annot, this.annotPage).show();
							}
						} else if (kind == 3) {
							// Type 3 sends small on-screen text to a dialog; otherwise an EditText
							// is built over the field.
							if (!canEditInPlace()) {
								new TextFieldDialog(this.ctrl, this.annot, this.annotPage).show();
							}  else {
								try {
									if (this.field.isValid()) {
										int nChars = this.field.getMaxLength();
										this.editText = new EditText(this.ctrl.getContext());
										soldebex.PDF.BorderStyle border = this.annot.getBorderStyle();
										Obj widget = this.annot.getDict();

										// A widget with neither a BS nor a Border entry gets zero
										// width, so the editor covers the whole rectangle.
										if ((widget.get("BS") == null) && (widget.get("Border") == null))
											border.setWidth(0.0);
										if ((border.getStyle() == 2) || (border.getStyle() == 3)) {
											border.setWidth(2.0D * border.getWidth());
										}
										this.borderWidth = border.getWidth();
										// A negative max length installs no filter; a length of 0
										// would block all input.
										if (nChars >= 0) {
											InputFilter[] filters = { new InputFilter.LengthFilter(nChars) };
											this.editText.setFilters(filters);
										}
										this.multiline = this.field.getFlag(7);
										this.editText.setSingleLine(!this.multiline);
										int alignment = this.field.getAlignment();
										// Alignments 0, 1 and 2 map to left, centre and right; any
										// other value keeps the EditText's default gravity.
										if (alignment == 0)
											this.editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
										else if (alignment == 1)
											this.editText.setGravity(Gravity.CENTER);
										else if (alignment == 2) {
											this.editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
										}
										if (this.field.getFlag(8)) {
											this.editText.setTransformationMethod(new PasswordTransformationMethod());
										}
										String text = this.field.getValueAsString();
										this.editText.setText(text);
										// Order matters: layout comes first so that updateTextSize
										// can read the editor's height, and the view is added to
										// ctrl only after styling.
										layoutEditText();
										updateTextSize();
										applyColors();
										this.ctrl.addView(this.editText);
										this.editText.requestFocus();
									}
								} catch (PDFNetException e) {
									// A failure while building leaves no editor, so later
									// callbacks treat the field as not being edited.
									this.editText = null;
								}
							}
						}
					}
				} else {
					// A tap outside the annotation ends the session; commitEditText also clears
					// annot and nextMode itself.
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
		// Starts from a 10-unit font scaled by zoom; a positive font size in the graphics state
		// replaces it. A size of 0 or less is treated as auto size and estimated as the inset
		// rectangle's height over 2.5, e.g. 50 px gives 20. With zoom 2 and font size 9 the size
		// is 18 px, which must exceed 12 after pxToDp. Any exception returns false, so the dialog
		// is used.
		boolean result = false;
		try
		{
			float size = 10.0F * (float)this.ctrl.getZoom();
			GState state = this.field.getGState();
			if (state != null)
			{
				float fontSize = (float)state.getFontSize();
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

	/**
	 * Places the editor over annotRect inset by borderWidth. Both corners go through ctrl.c,
	 * scroll offsets are added to the first, and width and height are kept as end minus start.
	 * E.g. start (100, 200), end (300, 250) and scroll (0, 500) give left 100, top 700, right 300,
	 * bottom 750.
	 */
	private void layoutEditText() {
		if (this.editText != null) {
			double[] start = this.ctrl.c(this.annotRect.left + this.borderWidth, this.annotRect.bottom - this.borderWidth, this.annotPage);
			double[] end = this.ctrl.c(this.annotRect.right - this.borderWidth, this.annotRect.top + this.borderWidth, this.annotPage);

			double startX = start[0];
			double startY = start[1];
			double endX = end[0];
			double endY = end[1];
			int scrollX = this.ctrl.getScrollX();
			int scrollY = this.ctrl.getScrollY();
			int left = (int)(scrollX + startX + 0.5D);
			int top = (int)(scrollY + startY + 0.5D);
			int right = (int)(endX + left - startX + 0.5D);
			int bottom = (int)(endY + top - startY + 0.5D);
			this.editText.layout(left, top, right, bottom);
		}
	}

	/**
	 * Writes the text into the field, refreshes its appearance, passes the annotation to ctrl.a
	 * and hides the soft keyboard. The editor is removed from ctrl whether or not these steps
	 * throw, and finally always resets annot and nextMode and calls ctrl.e().
	 */
	private void commitEditText() {
		try {
			this.ctrl.a(true);
			String text = this.editText.getText().toString();
			this.field.setValue(text);
			this.field.refreshAppearance();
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

	/**
	 * Follows canEditInPlace's size rules, but auto size uses the editor's own height over 2.5, so
	 * the editor must already be laid out. A PDFNetException leaves the current size in place.
	 */
	private void updateTextSize() {
		try {
			float size = 10.0F * (float)this.ctrl.getZoom();
			GState state = this.field.getGState();
			if (state != null)
			{
				float fontSize = (float)state.getFontSize();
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
				// Left padding is cut to a third. For the top, e.g. height 100, line height 40 and
				// 10 px top and bottom padding give 10 + 40 × 0.5 = 30.
				int left = paddingLeft / 3;
				// spare height goes to the top in proportion to the existing vertical padding
				int top = (int)(paddingTop + (height - lineHeight - paddingTop - paddingBottom)
						* ((double) paddingTop / (paddingTop + paddingBottom)));

				this.editText.setPadding(left, top, paddingRight, paddingBottom);
			}
		} catch (PDFNetException e) {
		}
	}

	/**
	 * Text colour is the graphics state's fill colour converted to RGB. Each 0..1 component is
	 * scaled and rounded, e.g. 0.5 becomes floor(128.0) = 128, and alpha is fixed at 255. The
	 * background is set only when widgetBackground finds one.
	 */
	private void applyColors() {
		try {
			GState state = this.field.getGState();
			if (state != null) {
				ColorPt colorPt = state.getFillColor();
				colorPt = state.getColorSpace().toRGB(colorPt);
				int color = Color.argb(255,
						(int)Math.floor(255.0D * colorPt.get(0) + 0.5D),
						(int)Math.floor(255.0D * colorPt.get(1) + 0.5D),
						(int)Math.floor(255.0D * colorPt.get(2) + 0.5D));
				this.editText.setTextColor(color);
				colorPt = widgetBackground();
				if (colorPt != null) {
					color = Color.argb(255,
							(int)Math.floor(255.0D * colorPt.get(0) + 0.5D),
							(int)Math.floor(255.0D * colorPt.get(1) + 0.5D),
							(int)Math.floor(255.0D * colorPt.get(2) + 0.5D));
					this.editText.setBackgroundColor(color);
				}
				Font font = state.getFont();
				if (font != null)
				{
					String family = font.getFamily();
					if ((family == null) || (family.length() == 0)) {
						family = "Times";
					}
					String name = font.getName();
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
			Obj annotObj = this.annot.getDict();
			Obj appearance = annotObj.get("MK");
			if (appearance != null) {
				Obj bg = appearance.get("BG");
				if ((bg != null) && (bg.isArray())) {
					int count = (int)bg.size();
					if (count == 1) {
						Obj gray = bg.getAt(0);
						if (gray.isNumber()) {
							// E.g. a single 0.5 gives mid gray (0.5, 0.5, 0.5).
							background = new ColorPt(gray.getNumber(), gray.getNumber(), gray.getNumber());
						}
					} else if (count == 3) {
						Obj red = bg.getAt(0);
						Obj green = bg.getAt(1);
						Obj blue = bg.getAt(2);
						if ((red.isNumber()) && (green.isNumber()) && (blue.isNumber()))
							background = new ColorPt(red.getNumber(), green.getNumber(), blue.getNumber());
					} else {
						// Any other count, a non-numeric entry, a missing entry or an exception
						// returns null, so applyColors keeps the editor's own background.
						if (count == 4) {
							Obj cyan = bg.getAt(0);
							Obj magenta = bg.getAt(1);
							Obj yellow = bg.getAt(2);
							Obj black = bg.getAt(3);
							if ((cyan.isNumber()) && (magenta.isNumber()) && (yellow.isNumber()) && (black.isNumber())) {
								ColorPt cmyk = new ColorPt(cyan.getNumber(), magenta.getNumber(), yellow.getNumber(), black.getNumber());
								background = ColorSpace.createDeviceCMYK().toRGB(cmyk);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return background;
	}

	/**
	 * This and f(MotionEvent) both route to handleTap and return false.
	 */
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

	/**
	 * Hides the editor without removing it; c(float, float) lays it out again and shows it.
	 */
	@Override
	public final boolean a(float x, float y) {
		if (this.editText != null) {
			this.editText.setVisibility(View.INVISIBLE);
		}
		return false;
	}

	/**
	 * Without an open editor, nextMode falls back to 1; with an editor, the current mode is kept.
	 */
	@Override
	public final void f() {
		if (this.editText == null)
			this.nextMode = 1;
	}

	/**
	 * Re-lays out, resizes and refocuses the editor so its position and font follow the current
	 * zoom and scroll.
	 */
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
		return false;
	}

	/**
	 * Resets nextMode to 1 and commits any open edit.
	 */
	@Override
	public final void a(int oldPage, int newPage) {
		this.nextMode = 1;
		if ((this.annot != null) && (this.editText != null)) {
			commitEditText();
		}
	}

	@Override
	public final boolean a(MotionEvent event, int type) {
		// Only type 4 re-lays out the editor; other types change nothing.
		if ((this.editText != null) && (type == 4))
			layoutEditText();
		return false;
	}

	@Override
	public final void c() {
		super.c();
		// Removes the editor view after the base cleanup.
		this.ctrl.removeView(this.editText);
	}
}
