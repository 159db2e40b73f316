// Stand-in for PDFNet's Annots.Line.
package soldebex.PDF.Annots;

import soldebex.PDF.PDFDoc;
import soldebex.PDF.Rect;

public class Line extends Markup {
    private Line(Rect rect) {
        super(3, rect);
    }

    /**
     * doc ignored, unlike the library.
     */
    public static Line create(PDFDoc doc, Rect rect) {
        return new Line(rect);
    }
}
