// Stand-in for PDFNet's Annot.BorderStyle: style (0 solid, 1 dashed, 2 beveled, 3 inset, 4 underline) and width.
package soldebex.PDF;

public class BorderStyle {
    private final int style;
    private double width;

    public BorderStyle(int style, double width) {
        this.style = style;
        this.width = width;
    }

    public void setWidth(double width) { this.width = width; }

    public int getStyle() { return style; }

    public double getWidth() { return width; }
}
