// Stand-in for PDFNet's Annots.Widget: the annotation of a form field.
package soldebex.PDF.Annots;

import soldebex.PDF.Annot;
import soldebex.PDF.Field;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.Rect;

public class Widget extends Annot {
    public Widget(Annot annot) {
        super(annot);
    }

    private Widget(Rect rect) {
        super(19, rect);
    }

    /**
     * Ignores doc; the library creates the widget inside it.
     */
    public static Widget create(PDFDoc doc, Rect rect, Field field) {
        Widget widget = new Widget(rect);
        widget.data.field = field;
        field.rect = rect;
        return widget;
    }

    public Field getField() { return data.field; }
}
