// Stand-in for PDFNet's Annots.Link: an action and the link's area as one quad.
package soldebex.PDF.Annots;

import soldebex.PDF.Action;
import soldebex.PDF.Annot;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.Rect;
import soldebex.PDF.v;
import soldebex.PDF.w;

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

    public w a(int index) {
        Rect r = e();
        w q = new w();
        q.a = new v(r.d(), r.e());
        q.b = new v(r.f(), r.e());
        q.c = new v(r.f(), r.g());
        q.d = new v(r.d(), r.g());
        return q;
    }
}
