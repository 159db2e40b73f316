// Stand-in for PDFNet's PDF.QuadPoint: four corners in page coordinates.
package soldebex.PDF;

public class w {
    public v a, b, c, d;
}
