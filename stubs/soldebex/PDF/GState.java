// Stand-in for PDFNet's PDF.GState: the text state of a form field (font size, fill colour, colour space, font).
package soldebex.PDF;

public class GState {
    private final double size;
    private final ColorPt fill;
    private final ColorSpace space;
    private final Font font;

    public GState(double size, ColorPt fill, ColorSpace space, Font font) {
        this.size = size;
        this.fill = fill;
        this.space = space;
        this.font = font;
    }

    public double getFontSize() { return size; }

    public ColorPt getFillColor() { return fill; }

    public ColorSpace getColorSpace() { return space; }

    public Font getFont() { return font; }
}
