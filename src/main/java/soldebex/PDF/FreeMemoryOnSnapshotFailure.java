package soldebex.PDF;

// Snapshot failed (mostly out of memory): free what the control holds.
final class FreeMemoryOnSnapshotFailure implements SnapshotFailureListener {
    private final PDFViewCtrl c;

    FreeMemoryOnSnapshotFailure(PDFViewCtrl ctrl) {
        this.c = ctrl;
    }

    @Override
    public void a() {
        c.s();
    }
}
