package soldebex.PDF;

// Called when the zoom snapshot could not be taken.
interface SnapshotFailureListener {
    /**
     * FreeMemoryOnSnapshotFailure answers by freeing the control's memory.
     */
    void onSnapshotFailed();
}
