package soldebex.PDF;

// Snapshot failed (mostly out of memory): free what the control holds.
final class FreeMemoryOnSnapshotFailure implements SnapshotFailureListener {
    private final PDFViewCtrl ctrl;

    FreeMemoryOnSnapshotFailure(PDFViewCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void onSnapshotFailed() {
        ctrl.s();
    }
}
