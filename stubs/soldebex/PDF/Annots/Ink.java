// Stand-in for PDFNet's Annots.Ink: paths of points in page coordinates.
package soldebex.PDF.Annots;

import java.util.ArrayList;
import java.util.List;

import soldebex.PDF.PDFDoc;
import soldebex.PDF.Rect;
import soldebex.PDF.Point;

public class Ink extends Markup {
    private Ink(Rect rect) {
        super(14, rect);
    }

    public static Ink create(PDFDoc doc, Rect rect) {
        return new Ink(rect);
    }

    /** Sets point `index` of path `path` (a copy of it). */
    public void setPoint(int path, int index, Point point) {
        while (data.paths.size() <= path) data.paths.add(new ArrayList<>());
        List<Point> points = data.paths.get(path);
        while (points.size() <= index) points.add(new Point());
        points.set(index, new Point(point.x, point.y));
    }

    public List<Point> getPath(int path) {
        return data.paths.get(path);
    }
}
