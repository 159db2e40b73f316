package soldebex.PDF;

// A background job that j() cancels.
interface n {
    void a();
}
