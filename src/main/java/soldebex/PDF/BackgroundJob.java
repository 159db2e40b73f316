package soldebex.PDF;

// A background job that j() cancels.
interface BackgroundJob {
    /**
     * Asks the job to stop.
     */
    void cancel();
}
