package soldebex.PDF;

// A text selection on one page.
public class g {
    private final long impl;

    g(PDFViewCtrl ctrl, long impl, Object ref) {
        this.impl = impl;
    }

    /** The selected text. */
    public String a() {
        return PDFViewCtrl.SelectionGetAsUnicode(impl);
    }

    /** Quads of the selection, 8 numbers each, in page coordinates. */
    public double[] b() {
        double[] quads = PDFViewCtrl.SelectionGetQuads(impl);
        // Callers never get null; a selection with no quads yields an empty array.
        return quads != null ? quads : new double[0];
    }
}
