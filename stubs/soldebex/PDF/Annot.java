// Stand-in for PDFNet's PDF.Annot: an annotation kept in memory (type, rectangle, dictionary, border, colour),
// found again through its handle (0 = no annotation). No appearance is drawn.
package soldebex.PDF;

import java.util.ArrayList;
import java.util.List;

import soldebex.SDF.Obj;

public class Annot {
    /** Types: 1 link, 3 line, 5 circle, 14 ink, 19 widget. */
    protected static class Data {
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

    private static final List<Data> all = new ArrayList<>();
    public long handle;
    protected final Data data;

    public Annot(long handle, Object ref) {
        this.handle = handle;
        synchronized (all) {
            this.data = handle > 0 && handle <= all.size() ? all.get((int) handle - 1) : null;
        }
    }

    public Annot(Annot other) {
        this.handle = other.handle;
        this.data = other.data;
    }

    protected Annot(int type, Rect rect) {
        this.data = new Data();
        data.type = type;
        data.rect = rect;
        synchronized (all) {
            all.add(data);
            this.handle = all.size();
        }
    }

    public boolean isValid() { return data != null; }

    public int getType() { return data.type; }

    public Rect getRect() { return data.rect; }

    public ColorPt getColor() { return data.color; }

    public Obj getDict() { return data.dict; }

    public BorderStyle getBorderStyle() { return new BorderStyle(data.border.getStyle(), data.border.getWidth()); }

    public void setBorderStyle(BorderStyle border) { data.border = border; }

    /**
     * The components count is ignored here, while the library reads that many components of the
     * colour.
     */
    public void setColor(ColorPt color, int components) { data.color = color; }

    /** Regenerates the appearance: nothing is drawn by the stand-in. */
    public void refreshAppearance() {
    }
}
