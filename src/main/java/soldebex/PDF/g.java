package soldebex.PDF;

// A text selection on one page.
public class g {
    private final long a;

    g(PDFViewCtrl ctrl, long impl, Object ref) {
        this.a = impl;
    }

    /** The selected text. */
    public String a() {
        return PDFViewCtrl.SelectionGetAsUnicode(a);
    }

    /** Quads of the selection, 8 numbers each, in page coordinates. */
    public double[] b() {
        double[] quads = PDFViewCtrl.SelectionGetQuads(a);
        return quads != null ? quads : new double[0];
    }
}
