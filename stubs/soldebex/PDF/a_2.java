// Stand-in for PDFNet's Annot.BorderStyle: style (0 solid, 1 dashed, 2 beveled, 3 inset, 4 underline) and width.
package soldebex.PDF;

public class a_2 {
    private final int style;
    private double width;

    public a_2(int style, double width) {
        this.style = style;
        this.width = width;
    }

    public void a(double width) { this.width = width; }

    public int b() { return style; }

    public double c() { return width; }
}
