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

    public static Link a(PDFDoc doc, Rect rect, Action action) {
        Link link = new Link(rect);
        link.d.action = action;
        return link;
    }

    public Action l() { return d.action; }

    public int m() { return 1; }

    public QuadPoint a(int index) {
        Rect r = e();
        QuadPoint q = new QuadPoint();
        q.p1 = new Point(r.d(), r.e());
        q.p2 = new Point(r.f(), r.e());
        q.p3 = new Point(r.f(), r.g());
        q.p4 = new Point(r.d(), r.g());
        return q;
    }
}
