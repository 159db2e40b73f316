package soldebex.PDF;

// Snapshot failed (mostly out of memory): free what the control holds.
final class ae implements r {
    private final PDFViewCtrl c;

    ae(PDFViewCtrl ctrl) {
        this.c = ctrl;
    }

    @Override
    public void a() {
        c.s();
    }
}
