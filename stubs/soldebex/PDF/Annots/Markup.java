// Stand-in for PDFNet's Annots.Markup: an annotation with an opacity.
package soldebex.PDF.Annots;

import soldebex.PDF.Annot;
import soldebex.PDF.Rect;

public class Markup extends Annot {
    protected Markup(int type, Rect rect) {
        super(type, rect);
    }

    public void setOpacity(double opacity) { data.opacity = opacity; }

    public double getOpacity() { return data.opacity; }
}
