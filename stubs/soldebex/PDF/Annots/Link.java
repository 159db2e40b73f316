// Stand-in for PDFNet's Annots.Link: an action and the link's area as one quad.
package soldebex.PDF.Annots;

import soldebex.PDF.Action;
import soldebex.PDF.Annot;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.Rect;
import soldebex.PDF.Point;
import soldebex.PDF.QuadPoint;

public class Link extends Annot {
    public Link(Annot annot) {
        super(annot);
    }

    private Link(Rect rect) {
        super(1, rect);
    }

    public static Link create(PDFDoc doc, Rect rect, Action action) {
        Link link = new Link(rect);
        link.data.action = action;
        return link;
    }

    public Action getAction() { return data.action; }

    public int getQuadPointCount() { return 1; }

    /**
     * This stub ignores the index and builds the quad from the rectangle, whereas PDFNet's Link
     * reads the link's stored quad points.
     */
    public QuadPoint getQuadPoint(int index) {
        Rect r = getRect();
        QuadPoint q = new QuadPoint();
        q.p1 = new Point(r.getX1(), r.getY1());
        q.p2 = new Point(r.getX2(), r.getY1());
        q.p3 = new Point(r.getX2(), r.getY2());
        q.p4 = new Point(r.getX1(), r.getY2());
        return q;
    }
}
