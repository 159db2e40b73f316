// Stand-in for PDFNet's PDF.Point: a point in page coordinates.
package soldebex.PDF;

public class Point {
    public double x, y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
