// Stand-in for PDFNet's PDF.Annot: an annotation kept in memory (type, rectangle, dictionary, border, colour),
// found again through its handle `a` (0 = no annotation). No appearance is drawn.
package soldebex.PDF;

import java.util.ArrayList;
import java.util.List;

import soldebex.SDF.Obj;

public class Annot {
    /** Types: 1 link, 3 line, 5 circle, 14 ink, 19 widget. */
    protected static class D {
        int type;
        Rect rect;
        final Obj dict = new Obj();
        BorderStyle border = new BorderStyle(0, 1);
        public ColorPt color;
        public double opacity = 1;
        public Field field;
        public Action action;
        public final List<List<Point>> paths = new ArrayList<>();
    }

    private static final List<D> all = new ArrayList<>();
    public long a;
    protected final D d;

    public Annot(long handle, Object ref) {
        this.a = handle;
        synchronized (all) {
            this.d = handle > 0 && handle <= all.size() ? all.get((int) handle - 1) : null;
        }
    }

    public Annot(Annot other) {
        this.a = other.a;
        this.d = other.d;
    }

    protected Annot(int type, Rect rect) {
        this.d = new D();
        d.type = type;
        d.rect = rect;
        synchronized (all) {
            all.add(d);
            this.a = all.size();
        }
    }

    public boolean c() { return d != null; }

    public int d() { return d.type; }

    public Rect e() { return d.rect; }

    public ColorPt f() { return d.color; }

    public Obj b() { return d.dict; }

    public BorderStyle g() { return new BorderStyle(d.border.getStyle(), d.border.getWidth()); }

    public void a(BorderStyle border) { d.border = border; }

    public void a(ColorPt color, int components) { d.color = color; }

    /** Regenerates the appearance: nothing is drawn by the stand-in. */
    public void i() {
    }
}
