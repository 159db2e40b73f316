// Stand-in for PDFNet's PDF.Field: a form field's kind (0 button, 1 check, 2 radio, 3 text, 4 choice), flags, value.
package soldebex.PDF;

import soldebex.Common.PDFNetException;

public class Field {
    private final int kind, flags;
    private final String[] options;
    private String value;
    private boolean on;
    public Rect rect;
    public int maxLength = -1, alignment;
    public GState state = new GState(0, new ColorPt(0, 0, 0), new ColorSpace(3), new Font("Helvetica", "Helvetica"));

    /** flags: a bit mask of 1 << flag (0 read-only, 7 multiline, 8 password, 14 combo, 17 multi-select). */
    public Field(int kind, int flags, String value, String... options) {
        this.kind = kind;
        this.flags = flags;
        this.value = value;
        this.options = options;
    }

    /**
     * Always true in this stub, while the library reports whether the field is valid.
     */
    public boolean isValid() { return true; }

    public boolean getFlag(int flag) { return (flags >> flag & 1) != 0; }

    public int getType() { return kind; }

    public boolean getValueAsBool() { return on; }

    public void setValue(boolean on) { this.on = on; }

    public void setValue(String value) { this.value = value; }

    public String getValueAsString() { return value; }

    public String[] getOptions() { return options; }

    public Rect getRect() { return rect; }

    public int getMaxLength() throws PDFNetException { return maxLength; }

    public int getAlignment() { return alignment; }

    public GState getGState() throws PDFNetException { return state; }

    /** Regenerates the appearance: nothing is drawn by the stand-in. */
    public void refreshAppearance() {
    }

    public void g() {
    }
}
