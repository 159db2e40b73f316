// Stand-in for PDFNet's PDF.Rect: a rectangle (x1, y1, x2, y2); its native handle is 0.
package soldebex.PDF;

public class Rect {
    public long handle;
    private double x1, y1, x2, y2;

    public Rect(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /** Normalises: x1 <= x2 and y1 <= y2. */
    public void normalize() {
        double lx = Math.min(x1, x2), ly = Math.min(y1, y2);
        x2 = Math.max(x1, x2);
        y2 = Math.max(y1, y2);
        x1 = lx;
        y1 = ly;
    }

    public boolean contains(double x, double y) {
        return x >= Math.min(x1, x2) && x <= Math.max(x1, x2) && y >= Math.min(y1, y2) && y <= Math.max(y1, y2);
    }

    public double getX1() { return x1; }

    public double getY1() { return y1; }

    public double getX2() { return x2; }

    public double getY2() { return y2; }
}
