// Stand-in for PDFNet's Annots.Circle.
package soldebex.PDF.Annots;

import soldebex.PDF.PDFDoc;
import soldebex.PDF.Rect;

public class Circle extends Markup {
    private Circle(Rect rect) {
        super(5, rect);
    }

    /**
     * doc is ignored, unlike the library.
     */
    public static Circle create(PDFDoc doc, Rect rect) {
        return new Circle(rect);
    }
}
