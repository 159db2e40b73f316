// Stand-in for PDFNet's PDF.QuadPoint: four corners in page coordinates.
package soldebex.PDF;

public class QuadPoint {
    public Point p1, p2, p3, p4;
}
