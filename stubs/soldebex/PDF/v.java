// Stand-in for PDFNet's PDF.Point: a point in page coordinates.
package soldebex.PDF;

public class v {
    public double a, b;

    public v() {
    }

    public v(double x, double y) {
        this.a = x;
        this.b = y;
    }
}
